/*
 * Delivers the outcome of a query or spend to the request's listener; QueryTask and SpendTask post
 * it to the request's main-thread handler, so the listener runs there.
 */
package com.lantetix.utils;

/**
 * 查询、消费请求回调逻辑
 * 
 */
final class CallbackTask implements Runnable {

	private RGRequest owner;

	private int event;

	private boolean success;

	private String message;

	private long value;

	CallbackTask(RGRequest owner, int event, boolean success, String message,
			long value) {
		this.owner = owner;
		this.event = event;
		this.success = success;
		this.message = message;
		this.value = value;
	}

	@Override
	public final void run() {
		// 7：消费，6：查询
		if (event == 7) {
			owner.listener.RGSpendCallback(success, message);
		} else if (event == 6) {
			// value carries the balance only for queries; spends always pass 0.
			owner.listener.RGQueryCallback(success, value, message);
		}
	}

}
