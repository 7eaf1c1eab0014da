/*
 * Marker interface with no methods, held by BaseWebView as pageListener.
 */
package cn.domob.offer.wall.api;

interface PageListener {
}
