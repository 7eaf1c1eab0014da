/*
 * Receives the package name of a finished download together with a LocationResult.
 */
package com.solretix.android.offers;

interface DownloadListener {

    void onDownloadComplete(String packageName, LocationResult result);

}
