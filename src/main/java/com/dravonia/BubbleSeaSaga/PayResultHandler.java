/*
 * Handles pay results sent as message 1000, whose obj is a string of key=value pairs joined by
 * ampersands. When msg_code is 100, pay_status 101 reports result 0 with a failure toast and 102
 * reports result 1. Other statuses, or a reply without pay_status, report nothing. Any other
 * msg_code reports result 0 with the toast.
 */
package com.dravonia.BubbleSeaSaga;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class PayResultHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1000) {
			String source = (String) msg.obj;
			Map<String, String> map = new HashMap<>();
			// Splitting on both separators gives keys and values in turn, so
			// "msg_code=100&pay_status=102" becomes [msg_code, 100, pay_status, 102].
			String items[] = source.split("&|=");
			for (int i = 0; i < items.length; i += 2) {
				map.put(items[i], items[i + 1]);
			}
			int msgCode = Integer.parseInt(map.get("msg_code"));
			if (msgCode == 100) {
				if (map.get("pay_status") != null) {
					int status = Integer.parseInt(map.get("pay_status"));
					int payPrice = Integer.parseInt(map.get("pay_price"));
					int errorCode = 0;
					if (map.get("error_code") != null) {
						errorCode = Integer.parseInt(map.get("error_code"));
					}
					switch (status) {
					case 101:
						BubbleSeaSaga.notifyResult(0);
						Toast.makeText(BubbleSeaSaga.activity,
								BubbleSeaSaga.activity.getString(R$string.Purchfail), Toast.LENGTH_LONG).show();
						break;
					case 102: {
						BubbleSeaSaga.notifyResult(1);
						break;
					}
					default: {
						break;
					}
					}
				}
			} else {
				// In this branch error_code must be present and numeric, or parseInt throws before
				// the toast is shown.
				BubbleSeaSaga.notifyResult(0);
				int errorCode = Integer.parseInt(map.get("error_code"));
				Toast.makeText(BubbleSeaSaga.activity, BubbleSeaSaga.activity.getString(R$string.Purchfail), Toast.LENGTH_LONG)
						.show();
			}
		}
	}
}
