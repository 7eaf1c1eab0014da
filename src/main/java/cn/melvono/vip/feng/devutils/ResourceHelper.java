/*
 * Loads a Bitmap from an asset or over HTTP, wraps it as a Drawable, builds pressed/normal state
 * backgrounds and converts dp to pixels. Every loader returns null rather than throwing, and logs
 * the asset name, URL and exception on failure.
 */
package cn.melvono.vip.feng.devutils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 图片资源：assets 里的图片或网络图片，按下/正常两态的背景，dp 换算
 */
public final class ResourceHelper {

	private static ResourceHelper instance = null;

	private ResourceHelper() {
	}

	public static synchronized ResourceHelper getInstance() {
		if (instance == null) {
			instance = new ResourceHelper();
		}
		return instance;
	}

	/**
	 * context 与 assetName 都有时读 assets 里的图片，否则取 url 的图片
	 * @return 图片，没有时为 null
	 */
	public static Bitmap getBitmap(Context context, String assetName, String url) {
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			// The asset wins when both are given. Empty strings count as absent, and with neither
			// present the result is null.
			if (context != null && assetName != null && assetName.length() > 0) {
				in = context.getAssets().open(assetName);
			} else if (url != null && url.length() > 0) {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				in = conn.getInputStream();
			} else {
				return null;
			}
			// decodeStream also yields null for data that is not an image, so null covers a bad
			// image as well as a failed load.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Logger.warn("GEResource", assetName + " " + url + " " + e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** getBitmap 的图片做成 Drawable，没有时为 null */
	public static Drawable getDrawable(Context context, String assetName, String url) {
		Bitmap bitmap = getBitmap(context, assetName, url);
		if (bitmap == null) {
			return null;
		}
		// With a context the drawable uses that context's resources, and so its screen density.
		return context != null ? new BitmapDrawable(context.getResources(), bitmap) : new BitmapDrawable(bitmap);
	}

	/** 按下时显示 pressed，其余时候显示 normal（为 null 的一态不加） */
	public static Drawable newSelector(Drawable pressed, Drawable normal) {
		StateListDrawable selector = new StateListDrawable();
		if (pressed != null) {
			// StateListDrawable uses the first matching state, and the empty state set matches
			// everything. pressed must therefore be added before normal, or normal would always
			// win.
			selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		if (normal != null) {
			selector.addState(new int[0], normal);
		}
		return selector;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5
		// = 5.0, so 5 pixels rather than 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
