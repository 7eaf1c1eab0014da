/*
 * Loads images and XML from the app's assets under basePath. Plain drawables are scaled to the
 * screen density. loadScaledDrawable rescales against a 240 dpi baseline, using a density it reads
 * once and caches in a static field.
 */
package com.solretix.android.offers.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader {
	private static int densityDpi;
	static String basePath = "winads/offers/";

	public static Drawable loadDrawable(Context context, String path) {
		Drawable drawable = null;
		try {
			AssetManager assets = context.getAssets();
			InputStream inputStream = assets.open(basePath + path);
			drawable = Drawable.createFromStream(inputStream, path);
			// Setting the target density makes the drawable size itself for the current screen; a
			// failed open returns null.
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).setTargetDensity(context.getResources().getDisplayMetrics());
			} else if (drawable instanceof NinePatchDrawable) {
				((NinePatchDrawable) drawable).setTargetDensity(context.getResources().getDisplayMetrics());
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return drawable;
	}

	public static Drawable loadScaledDrawable(Context context, String path) {
		Bitmap bitmap = loadBitmap(context, path);
		if (densityDpi == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			densityDpi = dm.densityDpi;
		}
		// 以240dpi为基准计算缩放比例
		float scale = densityDpi * 1.0f / 240;
		// The target density works out to densityDpi squared over 240: 320 dpi gives a scale of
		// 1.33 and a target of 426, while 240 dpi stays at 240.
		Drawable drawable = new BitmapDrawable(bitmap);
		((BitmapDrawable) drawable).setTargetDensity((int) (densityDpi * scale));
		return drawable;
	}

	public static XmlResourceParser loadXml(Context context, String path) {
		XmlResourceParser parser = null;
		try {
			// openXmlResourceParser takes a path inside the package, hence the assets/ prefix; on
			// failure null is returned.
			parser = context.getAssets().openXmlResourceParser("assets/" + basePath + path);
		} catch (IOException ioe) {
		}
		return parser;
	}

	private static Bitmap loadBitmap(Context context, String path) {
		Bitmap bitmap = null;
		try {
			AssetManager assets = context.getAssets();
			InputStream inputStream = assets.open(basePath + path);
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (IOException ioe) {
			// A failed open yields a blank 480 by 50 bitmap, so callers get an image rather than
			// an exception.
			bitmap = Bitmap.createBitmap(480, 50, Bitmap.Config.RGB_565);
		}
		return bitmap;
	}
}
