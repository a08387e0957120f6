/*
 * Runs game actions on the given looper, choosing a method of the game object by the message's
 * what code and passing arg1 and arg2 where that method takes them. Codes without a case are
 * ignored.
 */
package com.dravonia.BubbleSeaSaga;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.cocos2dx.lib.Cocos2dxActivity;

class GameMessageHandler extends Handler {
	final BubbleSeaSaga saga;

	GameMessageHandler(BubbleSeaSaga _saga, Looper looper) {
		super(looper);
		this.saga = _saga;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 8:
			saga.killProcess();
			break;
		case 13:
			saga.openWebsite();
			break;
		case 10:
			// The item and argument are stored before queueing because BuySuccessTask reads them
			// from the game object when it runs on the GL thread. It does not capture them now, so
			// a later code 10 message can overwrite them first.
			saga.buyItem = msg.arg1;
			saga.buyArg = msg.arg2;
			Cocos2dxActivity.mGLSurfaceView.queueEvent(new BuySuccessTask(this));
			break;

		case 52:
			saga.startPayTwo(msg.arg1, msg.arg2);
			break;
		case 53:
			saga.startPayThree();
			break;
		case 54:
			saga.startPayFour();
			break;
		case 55:
			saga.accumulateProgress(msg.arg1, msg.arg2);
			break;
		case 56:
			saga.startPaySix();
			break;
		case 57:
			saga.startPaySeven();
			break;
		case 58:
			saga.startPayEight();
			break;
		case 59:
			saga.startPayNine(msg.arg1, msg.arg2);
			break;
		case 80:
			saga.recordLevelEvent(msg.arg1, msg.arg2);
			break;
		case 51:
			saga.startPayOne();
			break;
		case 90:
			saga.showPayDialog(msg.arg1, msg.arg2);
			break;
		// Codes 40 and 41 reach the same pay dispatch, with flag 1 and flag 0 respectively.
		case 40:
			saga.dispatchPay(1);
			break;
		case 41:
			saga.dispatchPay(0);
			break;
		}

	}
}
