/*
 * Runnable that, when run, reads the item, argument and pending state then stored on the game
 * object and passes them to its static purchase-success call.
 */
package com.dravonia.BubbleSeaSaga;

class BuySuccessTask implements Runnable { 
	final GameMessageHandler handler;
	BuySuccessTask(GameMessageHandler _handler) {
		this.handler = _handler;
	}
	@Override
	public void run() {
		BubbleSeaSaga.BuySuccess(handler.saga.buyItem, handler.saga.buyArg, handler.saga.pendingState);
	}
}
