/*
 * Click listener for a pay dialog that cancels the dialog, reports result 1, and then posts a
 * delayed message to the game's static handler.
 */
package com.dravonia.BubbleSeaSaga;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;

class PayDialogClickListener implements View.OnClickListener{
	private final AlertDialog dialog;
	final BubbleSeaSaga saga;
	PayDialogClickListener(BubbleSeaSaga _saga,AlertDialog _dialog) {
		this.saga = _saga;
		this.dialog = _dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.cancel();
		// If reporting result 1 throws, result 0 is reported instead and no message is posted.
		try {
			BubbleSeaSaga.notifyResult(1);
		} catch (Exception e) {
			e.printStackTrace();
			BubbleSeaSaga.notifyResult(0);
			return ;
		}
		// 稍后（50毫秒）发送支付消息
		Message message = new Message();
		// GameMessageHandler routes code 59 to startPayNine with these two arguments.
		message.what = 59;
		message.arg1 = 1; 
		message.arg2 = 90;
		BubbleSeaSaga.handler.sendMessageDelayed(message, 50);
	
	}

}
