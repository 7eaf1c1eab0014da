/*
 * Asks the wall page to navigate back by running its back() script function.
 */
package cn.domob.offer.wall.api;

final class BackRunnable implements Runnable {

	final WallView wallView;

	BackRunnable(WallView wallView) {
		this.wallView = wallView;
	}

	@Override
	public final void run() {
		wallView.webView.executeJs("back()");
	}

}
