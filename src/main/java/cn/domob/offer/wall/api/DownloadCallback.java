/*
 * Marker interface with no methods, held by BaseWebView as downloadListener.
 */
package cn.domob.offer.wall.api;

interface DownloadCallback {
}
