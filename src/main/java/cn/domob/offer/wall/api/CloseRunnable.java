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
    		OfferWallListener wallListener = wallView.wallListener;
    		WallView closedView = wallView;
    		wallListener.onWallClosed(closedView);
    	}
    	wallView.jsBridge.sendReport("wall_close", null, null);
    	wallView.controller.dismiss();
    }

}
