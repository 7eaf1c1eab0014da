/*
 * Describes one image load: the URL, a weak reference to the target view and the context. viewHash
 * and drawable are filled in by ImageLoadTask during the load, and fullScreen picks which fallback
 * image it shows.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

final class ImageRequest {
	
	public final String url;
	public int viewHash = 0;
	public Context context;
	/**
	 * Weak, so a pending load does not keep the view alive. Once get() returns null, the request
	 * is skipped.
	 */
	public final WeakReference viewRef;
	public Drawable drawable;
	public boolean fullScreen;

	public ImageRequest(String url, View view, Context context) {
		this.url = url;
		this.viewRef = new WeakReference(view);
		this.drawable = null;
		this.context = context;
		this.fullScreen = false;
	}
}
