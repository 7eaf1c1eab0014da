/*
 * Values kept per package name while its install is awaited.
 */
package com.lantetix.download;

final class PendingDownload {
    String adId;
    String appId;
    String channel;
    String extra;
}
