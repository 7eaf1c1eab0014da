/*
 * Routes URLs clicked in the wall's web view to WallView.handleUrl for dispatch.
 */
package cn.domob.offer.wall.api;

final class WallJsCallback implements UrlListener {

	final WallView wallView;

	WallJsCallback(WallView wallView) {
		this.wallView = wallView;
	}

	@Override
	public final void onUrlClicked(String url) {
		wallView.handleUrl(url);
	}

}
