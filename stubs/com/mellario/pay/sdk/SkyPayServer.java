// Stand-in for the pay service (billing service, not rebuilt): it starts no pay screen and
// answers every order through the init handler as unpaid (pay_status=101); only a test's own
// call to setPaid(true) makes it answer paid (pay_status=102).
package com.mellario.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import com.mellario.pay.PayConverter;

import java.util.Map;

public class SkyPayServer {
	private static SkyPayServer instance = null;
	private Handler handler = null;
	private boolean paid = false;

	public static synchronized SkyPayServer getInstance() {
		if (instance == null)
			instance = new SkyPayServer();
		return instance;
	}

	public void init(Handler _handler) {
		this.handler = _handler;
	}

	public void setPaid(boolean _paid) {
		this.paid = _paid;
	}

	public String getSignOrderString(SkyPaySignerInfo info) {
		return new StringBuilder("merchantId=").append(info.merchantId)
				.append("&appId=").append(info.appId)
				.append("&appName=").append(info.appName)
				.append("&appVersion=").append(info.appVersion)
				.append("&payType=").append(info.payType)
				.append("&price=").append(info.price)
				.append("&orderId=").append(info.orderId).toString();
	}

	public int startActivityAndPay(Activity activity, String payParams) {
		Map<String, String> params = PayConverter.parseQuery(payParams);
		String answer = "msg_code=100&pay_status=" + (paid ? 102 : 101) + "&pay_price=" + params.get("price");
		handler.obtainMessage(1000, answer).sendToTarget();
		return 0;
	}
}
