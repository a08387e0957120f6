/*
 * Runs the game's Android activity: it loads the native cocos2dcpp library and connects native
 * calls to payment, analytics and a main-thread message handler. onCreate stores the activity in
 * static fields and reads a paid marker from the Cocos2dxPrefsFile preferences to set the starting
 * progress. It then records the package name, version, signature hash and game id in that same
 * file. Each startPay method sets price and payIndex, logs an analytics event and calls
 * sendSmsPay. dispatchPay later reads payIndex to choose the item, log revenue and post message 10
 * to the handler.
 */
package com.dravonia.BubbleSeaSaga;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageButton;

import com.umeng.analytics.game.UMGameAgent;
import com.umeng.update.UmengUpdateAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BubbleSeaSaga extends Cocos2dxActivity{

	/**
	 * Set in onCreate, so rtnActivity returns null until the activity has been created.
	 */
	public static BubbleSeaSaga instance;
	public static Activity activity;
	private String appName;
	private static   String channelId;
	/**
	 * Item code of the current purchase. It is written by each startPay method and by
	 * showPayDialog, and read by dispatchPay. Only the latest request is kept, so a new request
	 * made before a result arrives replaces the earlier one.
	 */
	private String payIndex;
	private String price;
	/**
	 * Gates the openState 1 branch of startPayTwo and startPayNine. Once either branch passes, it
	 * stays false until onCreate runs again.
	 */
	private Boolean payAllowed;
	// 有关支付部分
	private static String appId = "0000000";
	private static String payExtra = "0";
	private static String payFlag = "1";
	private static String productId = "YOUR_PRODUCT_ID";
	private static String merchantId ="YOUR_MERCHANT_ID";
	private static String payKey = "YOUR_PAY_KEY";
	private static String payCode = "YOUR_PAY_CODE";
	// 存档中使用的键
	private  String packageNameKey = "19004";
	private  String versionNameKey = "19014";
	private  String signatureKey = "19024";
	private String payStateKey = "19034";
	private  String gameIdKey = "19044";
	
	private String packageName;
	static SharedPreferences prefs;
	public static String SPNAME = "Cocos2dxPrefsFile"; 
	/**
	 * Created in onCreate on the main looper. bb, notifyResult, dispatchPay and recordLevelEvent
	 * all post to it, so they need onCreate to have run first.
	 */
	static Handler handler;
	private  int gameId;
	private  int signatureSum;
	private int signatureHash;
	private String versionName;
	private int savedGameId;	
	/**
	 * Written to payStateKey after a successful purchase. Comparing payState with it tells whether
	 * the player has paid before.
	 */
	private int firstMarker = 8471;
	int  payState = 0;
	int pendingState;
	private int extraCount = 0;
	int buyArg=0,buyItem=0;
	/**
	 * Counter for accumulateProgress. A purchase of item 5 starts when it reaches 10.
	 */
	private int progress = 0;
	static{
        System.loadLibrary("cocos2dcpp");
   
	}
	 public static Object rtnActivity()
		{
			return  instance;
		}
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		instance =this;
		this.packageName = this.getPackageName();
		prefs = this.getSharedPreferences(SPNAME,  MODE_PRIVATE);
		activity = this;
		appName=getString(R$string.app_name);
		channelId=getString(R$string.ChannelId);
		handler = new GameMessageHandler(this, this.getMainLooper());
		payState = prefs.getInt(payStateKey, 0);
		if (payState == firstMarker) {
			 progress = 3;
			} else {
			 progress = 6;
			}	
		
		price = "0";
		payIndex = "0";
		payAllowed = true;
		// appId must contain only digits, otherwise parseInt throws NumberFormatException.
		this.gameId = Integer.parseInt(appId);		
		this.signatureSum = 0; 
		this.pendingState = 0;
		this.savedGameId = 0;

		// Needs prefs, packageName and gameId to be set first, so it must stay after the lines
		// above.
		savePackageInfo();//保存包名、版本号等信息

		 //开启DEBUG模式，方便定位调试，发布时请关闭
		UMGameAgent.setDebugMode( true );
		UMGameAgent.init(this);	
		
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}
	/**
	 * Copies the three ints into a message for the handler. Codes 53 and 54 are delayed by 300 ms
	 * and all other codes are sent at once. Afterwards pendingState is cleared.
	 */
	public void bb(int arg,int arg1,int arg2){
		Message msg = new Message();
		msg.what = arg;
		msg.arg1 = arg1;	
		msg.arg2 = arg2;
		
		if ((arg == 53) || (arg == 54)) {
			handler.sendMessageDelayed(msg, 300);
		} else {
			handler.sendMessage(msg);
		}
		
		this.pendingState = 0;
	}
	// 把包名、版本号、签名和游戏编号写入存档
		public void savePackageInfo() {
			this.signatureHash = 0;
			// The default " " never equals a real package name, so the first run always writes it.
			// Each value below is written only when it differs from the stored one, and commit
			// writes synchronously.
			String packageNameStr = prefs.getString(this.packageNameKey, " "); 
			if(!packageNameStr.equals(packageName)){
				prefs.edit().putString(this.packageNameKey, this.getPackageName()).commit();
			}
			try {
				PackageInfo pi = this.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);	
				Signature[] sig = pi.signatures;
				
				// Only the first signature is hashed. If the package lookup fails, signatureHash,
				// signatureSum and versionName keep their earlier values and only the game id is
				// stored.
				Signature cSig = sig[0];
				this.signatureHash = cSig.hashCode();

				this.versionName = pi.versionName;
				String versionNameStr = prefs.getString(this.versionNameKey, " "); 
				if(!versionNameStr.equals(this.versionName)){
					prefs.edit().putString(this.versionNameKey, this.versionName).commit();				
				}
		        int oldHash = prefs.getInt(this.signatureKey, 0);
				if(oldHash != signatureHash){
					prefs.edit().putInt(this.signatureKey, cSig.hashCode()).commit();
				}		
				this.signatureSum = cSig.hashCode();
			} catch (PackageManager.NameNotFoundException e) {
			
				e.printStackTrace();
			} 
			
			this.savedGameId = this.gameId;
			int oldGameId = prefs.getInt(this.gameIdKey, 1);
			if(oldGameId != this.savedGameId){
				prefs.edit().putInt(this.gameIdKey, this.savedGameId).commit();
			}
		}
		//1发送消息40，否则发送消息41
		public static void notifyResult(int flag){
			if(flag == 1){			
				handler.sendEmptyMessage(40);
			} else {
				handler.sendEmptyMessage(41);
			}
		}
		//支付结果处理，1表示支付成功
		public void dispatchPay(int result){
			Message msg = new Message();
			msg.what = 10;
			// Holds the parsed appId until bb resets it to 0.
			this.pendingState = Integer.parseInt(appId);
			// On success, codes "1" to "9" become the same arg1 and each logs its amount and item
			// name. Code "90" logs only an event, and any other code gives arg1 0. On failure,
			// only code "3" (arg2 0) and code "4" (arg2 5) post message 10; other codes post
			// nothing.
			if(result == 1){
				if(payIndex.equals("1")){
					msg.arg1 = 1;
					UMGameAgent.pay(8.0, "400Gold", 1, 0.0, 2);
				} else if(payIndex.equals("2")){
					msg.arg1 = 2;
					UMGameAgent.pay(8.0, "AllLife", 1, 0.0, 2);
				} else if(payIndex.equals("3")){
					msg.arg1 = 3;
					UMGameAgent.pay(8.0, "MoreProps", 1, 0.0, 2);
				} else if(payIndex.equals("4")){
					msg.arg1 = 4;
					UMGameAgent.pay(10.0, "Restart", 1, 0.0, 2);
				} else if(payIndex.equals("5")){
					msg.arg1 = 5;
					UMGameAgent.pay(10.0, "PassGift", 1, 0.0, 2);
				} else if(payIndex.equals("6")){
					msg.arg1 = 6;
					UMGameAgent.pay(4.0, "5Life", 1, 0.0, 2);
				} else if(payIndex.equals("7")){
					msg.arg1 = 7;
					UMGameAgent.pay(8.0, "AllPets", 1, 0.0, 2);
				} else if(payIndex.equals("8")){
					msg.arg1 = 8;
					UMGameAgent.pay(8.0, "AllScene", 1, 0.0, 2);
				} else if(payIndex.equals("9")){
					msg.arg1 = 9;
					UMGameAgent.pay(10.0, "DaliyGift", 1, 0.0, 2);
				} else if(payIndex.equals("90")){
					msg.arg1 = 90;
					UMGameAgent.onEvent(this,"openpay90");
				} else {
					msg.arg1 = 0;
				}
				//记录已经付过费
				if(!payIndex.equals("90")){
					payState = firstMarker;
					prefs.edit().putInt(payStateKey, payState).commit();
				}
				msg.arg2 = 0;
				handler.sendMessage(msg);
			} else {
				msg.arg1 = 0;
				if(payIndex.equals("3")){
					msg.arg2 = 0;
					handler.sendMessage(msg);
				} else if(payIndex.equals("4")){
					msg.arg2 = 5;
					handler.sendMessage(msg);
				}
			}
		}
		 /**
		  * Sets code "90" and shows a dialog that cannot be cancelled and that uses the kg_payui
		  * layout. The confirm button is handled by PayDialogClickListener, which gets this
		  * activity and the dialog.
		  */
		 public void showPayDialog(int showPayResult, int isFirstTime)
		    {
			    price = "000";
			    payIndex = "90";
				 AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				 
				  alertDialog .show();
				  // The content is replaced after show(), because show() first installs the
				  // dialog's default layout.
				  Window window = alertDialog.getWindow();
				  window.setContentView(R$layout.kg_payui);
				  alertDialog.setCanceledOnTouchOutside(false);
				  alertDialog.setCancelable(false);
				  ImageButton btn = (ImageButton) window.findViewById(R$id.skypay_confirm);
				  btn.setOnClickListener(new PayDialogClickListener(this, alertDialog));

		    }
		public void startPayOne(){
			price = "800";
			payIndex = "1";
			//这个项目为购买400金币
			UMGameAgent.onEvent(this,"openpay1");
			sendSmsPay();
		}

		public void startPayTwo(int openState, int num) {
			price = "800";
			payIndex = "2";
			// && binds tighter than ||, so openState 0 always passes, while openState 1 also needs
			// payAllowed and num > 1. Any other openState does nothing.
			if ((openState == 0) || (openState == 1) && payAllowed && (num > 1))
			{
				if (openState == 1) {
					payAllowed = false;
				}
				UMGameAgent.onEvent(this,"openpay2");
				sendSmsPay();
			}
		}

		public void startPayThree() {
			price = "800";
			payIndex = "3";
			//这个项目为买更多道具
			UMGameAgent.onEvent(this,"openpay3");
			sendSmsPay();
		}

		public void startPayFour() {
			price = "1000";
			payIndex = "4";
			//这个项目为复活
			UMGameAgent.onEvent(this,"openpay4");
			sendSmsPay();
		}
		
		public void startPayNine(int openState, int num){
			price = "1000";
			payIndex = "9";
			// Here the grouping makes num > 0 required for both states, so openState 0 with num 0
			// does nothing.
			if ((openState == 0) || ((openState == 1) && payAllowed)&& (num >0))
			{
				//这个项目为每日赠送礼包
				if (openState == 1) {
					payAllowed = false;
				}
				UMGameAgent.onEvent(this,"openpay9");
				sendSmsPay();
			}
		}

		public void startPaySix() {
			
			price = "400";
			payIndex = "6";
			UMGameAgent.onEvent(this,"openpay6");
			sendSmsPay();
		}

		public void startPayFive() {
		
			price = "1000";
			payIndex = "5";
			UMGameAgent.onEvent(this,"openpay5");
			sendSmsPay();
		}
		
		public void startPaySeven() {
			price = "800";
			payIndex = "7";
			//这个项目为全部宠物
			UMGameAgent.onEvent(this,"openpay7");
			sendSmsPay();
		}
		public void startPayEight() {
		
			price = "800";
			payIndex = "8";
			//这个项目为全部场景
			UMGameAgent.onEvent(this,"openpay8");
			sendSmsPay();	
		}

		/**
		 * Maps state 0 to start, 1 to finish, and both 2 and 3 to fail. States 1 and 2 also post
		 * message 55 with the level and state after 500 ms. Other states are ignored.
		 */
		public void recordLevelEvent(int level, int state){
			if( state == 0 ){
				UMGameAgent.startLevel("Level_"+level);
			} else if (state == 1){
				UMGameAgent.finishLevel("Level_"+level);
				Message msg = new Message();
				msg.what = 55;
				msg.arg1 = level;
				msg.arg2 = state;
				handler.sendMessageDelayed(msg, 500);
			} else if (state == 2) {
				UMGameAgent.failLevel("Level_"+level);	
				Message msg = new Message();
				msg.what = 55;
				msg.arg1 = level;
				msg.arg2 = state;
				handler.sendMessageDelayed(msg,500);	
			} else if (state == 3) {
				UMGameAgent.failLevel("Level_"+level);
			}
		} 
		
		public int getSignatureSum() {
			// Plain int addition, which wraps on overflow.
			return (this.signatureSum + this.gameId);
		}
		
		/**
		 * Example: an unpaid player starts at 6, so the first call with mState > 0 adds 4,
		 * reaching 10, and starts a payment. A paid player starts at 3 and goes 5, 7, 9, 11, so
		 * payment starts on the fourth call.
		 */
		public void accumulateProgress(int mState, int sTime) {
			if (mState > 0) {
				if ( payState == firstMarker) {
					this.progress = (this.progress +2);
				} else {
					this.progress = (this.progress +4);
				}
				if (this.progress>=10) {
					// Resets to 0 before paying, so the next payment needs a full new count.
					this.progress = 0;
					price = "1000";
					payIndex = "5";
					UMGameAgent.onEvent(this,"openpay5");
					sendSmsPay();
				}	
			}
				
		}
		
		void sendSmsPay(){
			// Sends the current payIndex and price through the "sms" channel, with all values
			// passed in a fixed order.
			PayLauncher.startPayment(this, "sms", payKey,merchantId,appId,payIndex,productId,price,payCode,channelId,payFlag,payExtra,appName);
		}
		public void openWebsite(){
	        Intent intent = new Intent();        
	        intent.setAction("android.intent.action.VIEW");  
	        Uri content_url = Uri.parse("http://www.studio.example");   
	        intent.setData(content_url);   
	        // Throws ActivityNotFoundException if no app can handle the view intent.
	        startActivity(intent);
			
		} 
		 @Override 
		    protected void onResume() { 
		     super.onResume(); 
		     // Forwards the lifecycle change to the analytics library, as onPause does below.
		     UMGameAgent.onResume(this);       
		    } 
		 @Override 
		    public void onPause() { 
		     super.onPause(); 
		     UMGameAgent.onPause(this);
		    } 
		 void killProcess(){
				// Only notifies the analytics library; it does not end the process.
				UMGameAgent.onKillProcess(this); 
			}
		 
		@Override
		public Cocos2dxGLSurfaceView onCreateView() {
			// The config asks for 5-6-5 color with no alpha, a 16-bit depth buffer and an 8-bit
			// stencil buffer.
			Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
			// TestCpp should create stencil buffer
			glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
			return glSurfaceView;
		}
		/**
		 * Implemented in native code.
		 */
		static native void BuySuccess(int arg0, int arg1, int arg2);
}
