/*
 * Fetches the ad list on a new thread, takes its first entry, downloads that picture and hands the
 * notifier an ImageView built on the main thread. Tapping the view opens the entry's target_url in
 * QuMiActivity. Any other outcome reports an error text instead, and success and failure are never
 * both reported.
 */
package com.valneno.sdkoffer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * The display ad: the first ad the server lists, as a picture that opens its target in
 * QuMiActivity.
 */
final class DisplayAd {
	private final Context context;

	DisplayAd(Context context) {
		this.context = context;
	}

	void getDisplayAd(final DisplayAdNotifier notifier) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This default is what gets reported when the response is null, its state isn't
				// success, or its data array is empty.
				String error = "no ad";
				try {
					String resp = UrlReader.connectToURL("http://cut.adserver.example/api/sdk/intercut/get?",
							QuMiServer.urlParams + "&from=display");
					JSONObject obj = resp == null ? null : new JSONObject(resp);
					if (obj != null && "success".equalsIgnoreCase(obj.getString("state"))
							&& obj.getJSONArray("data").length() > 0) {
						final JSONObject ad = obj.getJSONArray("data").getJSONObject(0);
						InputStream in = new URL(ad.getString("picture_url")).openStream();
						// decodeStream returns null for bytes it can't decode, in which case the
						// view is still delivered but shows no picture.
						final Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						// Views have to be created on the main thread, so the success path hops
						// there, while the failure call below runs on the worker thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								notifier.getDisplayAdResponse(view(bitmap, ad.optString("target_url")));
							}
						});
						// Returning here skips the failure callback after a success has been
						// posted.
						return;
					}
				} catch (Exception e) {
					error = String.valueOf(e);
				}
				notifier.getDisplayAdResponseFailed(error);
			}
		}).start();
	}

	private View view(Bitmap bitmap, final String target) {
		ImageView image = new ImageView(context);
		image.setImageBitmap(bitmap);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_NEW_TASK lets this start from a context that may not be an
				// Activity.
				Intent intent = new Intent(context, QuMiActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("includeUrl", target);
				context.startActivity(intent);
			}
		});
		return image;
	}
}
