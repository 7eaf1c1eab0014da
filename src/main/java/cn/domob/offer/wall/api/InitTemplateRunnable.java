/*
 * Calls the page's template callback with an empty argument, so the template renders with no
 * offers, then redraws the web view.
 */
package cn.domob.offer.wall.api;

final class InitTemplateRunnable implements Runnable {

	final WallView wallView;
	
	InitTemplateRunnable(WallView wallView) {
	       this.wallView = wallView;
	   }
	
	@Override
	public final void run() {
    	wallView.webView.executeJs(String.format(wallView.initTemplateCallback + "(%s)", ""));
    	wallView.webView.invalidate();
    }

}
