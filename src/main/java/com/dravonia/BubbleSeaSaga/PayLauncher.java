/*
 * Starts one payment through the pay SDK server. It registers a new PayResultHandler as the result
 * callback and stores the app id in shared preferences. It then builds signer info and a
 * query-style parameter string and asks the server to open its pay activity. The outcome arrives
 * later through PayResultHandler, except that a nonzero return from the launch call is reported at
 * once as result 0 with a failure toast. The static fields hold the last handler, server and
 * parameter string between calls.
 */
package com.dravonia.BubbleSeaSaga;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.widget.Toast;

import com.mellario.pay.sdk.SkyPayServer;
import com.mellario.pay.sdk.SkyPaySignerInfo;

public class PayLauncher {
	private static String payParams = null;
	private static PayResultHandler resultHandler = null;
	private static SkyPayServer server = null;
	private static PackageManager packageManager = null;
	private static PackageInfo packageInfo = null;
	public static void startPayment(Activity activity,
			String payMethod,
			String merchantPasswd,
			String merchantId,
			String appId,
			String payPoint,
			String appVersion,
			String price,
			String systemId,
			String channelId,
			String payType,
			String gameType,
			String appName) {
		// init runs before the null checks, so the server gets the new callback even when the
		// method returns early on a null merchant id or password.
		resultHandler = new PayResultHandler();
		server = SkyPayServer.getInstance(); 
		server.init(resultHandler);
		if (null == merchantId || null == merchantPasswd)  
			return;
		SharedPreferences prefs = BubbleSeaSaga.prefs;
		// When no id is stored the default is 1, and the write happens only when the stored value
		// differs. appId must parse as an int, or NumberFormatException leaves the method.
		int savedAppId = prefs.getInt("19044",1);
		if (savedAppId != Integer.parseInt(appId)) {
			prefs.edit().putInt("19044", Integer.parseInt(appId)).commit();
		}
		//merchantOrderId，作为生成订单的唯一id 
		String merchantOrderId = String.valueOf(SystemClock.elapsedRealtime());
		SkyPaySignerInfo signerInfo = new SkyPaySignerInfo(); 
		signerInfo.setMerchantPasswd(merchantPasswd);
		signerInfo.setMerchantId(merchantId);
		signerInfo.setAppId(appId);
		signerInfo.setAppName(appName);
		signerInfo.setAppVersion(appVersion);
		signerInfo.setPayType(payType);
		signerInfo.setPrice(price);
		signerInfo.setOrderId(merchantOrderId);
		// Pay points "1" to "9" each pick their own description string; any other value, such as
		// "0", keeps the Purch0 text. payPoint must not be null.
		String orderDesc = activity.getString(R$string.Purch0);
		if(payPoint.equals("1")){
			orderDesc = activity.getString(R$string.Purch1) ;
		}else if(payPoint.equals("2")){
			orderDesc = activity.getString(R$string.Purch2) ;
		}else if(payPoint.equals("3")){
			orderDesc = activity.getString(R$string.Purch3) ;
		}else if(payPoint.equals("4")){
			orderDesc = activity.getString(R$string.Purch4) ;
		}else if(payPoint.equals("5")){
			orderDesc = activity.getString(R$string.Purch5) ;
		}else if(payPoint.equals("6")){
			orderDesc = activity.getString(R$string.Purch6) ;
		}else if(payPoint.equals("7")){
			orderDesc = activity.getString(R$string.Purch7) ;
		}else if(payPoint.equals("8")){
			orderDesc = activity.getString(R$string.Purch8) ;
		}else if(payPoint.equals("9")){
			orderDesc = activity.getString(R$string.Purch9) ;
		}
		// As an example, payMethod "A" and payPoint "2" give
		// "payMethod=A&systemId=…&payPointNum=2&…&useAppUI=true&" followed by the server's signed
		// order string.
		payParams = (new StringBuilder("payMethod="))
				.append(payMethod)
				.append("&systemId=")
				.append(systemId)
				.append("&channelId=")
				.append(channelId)
				.append("&payPointNum=")
				.append(payPoint)
				.append("&gameType=")
				.append(gameType) 
				.append("&orderDesc=")
				.append(orderDesc) 
				.append("&useAppUI=true&").append(server.getSignOrderString(signerInfo)).toString();
		// Only a return of 0 counts as started; the final result then comes through the callback.
		if(0 != (server.startActivityAndPay(activity,payParams))){
			BubbleSeaSaga.notifyResult(0);
			Toast.makeText(activity, activity.getString(R$string.Purchfail), Toast.LENGTH_LONG).show();
		}
	}
}
