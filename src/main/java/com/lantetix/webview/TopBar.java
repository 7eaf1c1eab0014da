/*
 * Builds a bar with a back button, 51 x 29 dp and vertically centred, with both background images
 * decoded from embedded data. The bar sets no click handling, so the owner uses the public
 * backButton field. releaseBackground detaches both drawables so that their bitmaps can be
 * collected.
 */
package com.lantetix.webview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lantetix.download.bridge.DownloadBridge;
import com.lantetix.image.EncodedImages;
import com.lantetix.image.Logger;

public final class TopBar extends RelativeLayout {
	public ImageButton backButton;

	public TopBar(Context context) {
		super(context);

		setBackgroundColor(Color.GRAY);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Logger.print("获取屏幕像素密度" + dm.density);

		backButton = new ImageButton(context);
		// At density 2.0 this gives 102 x 58 px.
		LayoutParams para = new LayoutParams((int) (51 * dm.density),
				(int) (29 * dm.density));
		para.leftMargin = 10;
		para.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton.setLayoutParams(para);
		backButton.setVisibility(View.VISIBLE);
		addView(backButton);

		// ---------获取背景图片---------
		Resources res = getResources();
		Bitmap bitmap = DownloadBridge.decodeBitmap(EncodedImages.backButtonPng);
		BitmapDrawable btnDraw = new BitmapDrawable(res, bitmap);
		backButton.setBackgroundDrawable(btnDraw);

		// This drawable replaces the grey colour set at the top of the constructor.
		bitmap = DownloadBridge.decodeBitmap(EncodedImages.barBackgroundPng);
		BitmapDrawable draw = new BitmapDrawable(res, bitmap);
		setBackgroundDrawable(draw);
	}

	public final void releaseBackground() {
		backButton.setBackgroundDrawable(null);
		setBackgroundDrawable(null);
		System.gc();
	}
}
