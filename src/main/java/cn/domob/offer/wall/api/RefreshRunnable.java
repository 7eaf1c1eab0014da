/*
 * Asks the wall page to reload itself by running its refresh() script function.
 */
package cn.domob.offer.wall.api;

final class RefreshRunnable implements Runnable {

	final WallView wallView;
	
	RefreshRunnable(WallView wallView) {
	       this.wallView = wallView;
	   }
	
	@Override
	public final void run() {
    	wallView.webView.executeJs("refresh()");
    }

}
