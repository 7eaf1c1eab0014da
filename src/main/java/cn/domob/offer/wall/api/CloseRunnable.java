/*
 * Tears down the wall on the UI thread: clears its views, notifies any listener, reports the
 * close, then dismisses the controller.
 */
package cn.domob.offer.wall.api;

final class CloseRunnable implements Runnable {

	final WallView wallView;
	
	CloseRunnable(WallView wallView) {
	       this.wallView = wallView;
	   }
	
	@Override
	public final void run() {
    	wallView.removeAllViews();
    	if (wallView.wallListener != null) {
    		wallView.wallListener.onWallClosed(wallView);
    	}
    	wallView.actionHandler.sendReport("wall_close", null, null);
    	wallView.controller.dismiss();
    }

}
