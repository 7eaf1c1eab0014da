/*
 * Shows a bundled error image when ad loading fails. It hides the ad container and dismisses the
 * loading view, but only while the web view and its errorView both exist.
 */
package com.lantetix.utils;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lantetix.download.bridge.DownloadBridge;
import com.lantetix.image.EncodedImages;

final class ImageHandler extends Handler {

	private AdLoader adLoader;

	ImageHandler(AdLoader adLoader) {
		this.adLoader = adLoader;
	}

	@Override
	public final void handleMessage(Message msg) {	
		
		switch (msg.what) {
		
		case 0xFF:
			// Removing queued copies of this message means several quick failures decode and show
			// the image only once.
			this.removeMessages(msg.what);
			if(this.adLoader.adWebView != null && this.adLoader.adWebView.errorView != null)
			{
			     byte[] imageBytes = DownloadBridge.decodeBase64(EncodedImages.errorImagePng);
			     this.adLoader.adWebView.cachedBitmap = BitmapFactory.decodeByteArray(imageBytes,0,imageBytes.length);
			     this.adLoader.adWebView.errorImage.setImageBitmap(this.adLoader.adWebView.cachedBitmap);
			     this.adLoader.adWebView.errorView.setVisibility(View.VISIBLE);
				 this.adLoader.adWebView.container.setVisibility(View.GONE);		
				this.adLoader.adWebView.dismissLoading();          
			}
		}
	}
}
