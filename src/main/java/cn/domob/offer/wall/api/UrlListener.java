/*
 * Callback receiving each URL the web view would otherwise navigate to.
 */
package cn.domob.offer.wall.api;

interface UrlListener {
	public void onUrlClicked(String url);
}
