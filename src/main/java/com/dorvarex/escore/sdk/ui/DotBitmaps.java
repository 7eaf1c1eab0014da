/*
 * Builds and caches two 8 dp anti-aliased circle bitmaps, one gray and one red, and holds one
 * shared dark vertical gradient drawable. Each getter draws its bitmap on the first call and
 * returns that same instance afterwards. The pixel size comes from DeviceUtils.dpToPx, so it
 * depends on the density available at that first call.
 */
package com.dorvarex.escore.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

import com.dorvarex.escore.sdk.device.DeviceUtils;

public final class DotBitmaps {

    private static Bitmap grayDotBitmap;
    private static Bitmap redDotBitmap;
    public static final GradientDrawable gradientBackground;

    static {
        // Top to bottom the colors run dark, lighter, dark, so the middle band is the brightest;
        // this single instance is shared by every user of the field.
        gradientBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#303030"), Color.parseColor("#404040"), Color.parseColor("#303030")});
    }

    /**
     * 灰色小圆点
     *
     * @param context context
     * @return Bitmap
     */
    public static Bitmap getGrayDot(Context context) {
        if (null == grayDotBitmap) {

            // At density 2 the bitmap is 16x16 px. With a stored scale of 0, dpToPx returns 0, and
            // createBitmap rejects the zero size with IllegalArgumentException.
            grayDotBitmap = Bitmap.createBitmap(DeviceUtils.dpToPx(context, 8), DeviceUtils.dpToPx(context, 8), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(grayDotBitmap);
            Paint mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.GRAY);
            // The oval fills the whole square bitmap, so it draws a circle that touches all four
            // edges.
            canvas.drawOval(new RectF(0, 0, DeviceUtils.dpToPx(context, 8), DeviceUtils.dpToPx(context, 8)), mPaint);
        }
        return grayDotBitmap;
    }

    public static Bitmap getRedDot(Context context) {
        if (null == redDotBitmap) {

            redDotBitmap = Bitmap.createBitmap(DeviceUtils.dpToPx(context, 8), DeviceUtils.dpToPx(context, 8), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(redDotBitmap);
            Paint mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.RED);
            canvas.drawOval(new RectF(0, 0, DeviceUtils.dpToPx(context, 8), DeviceUtils.dpToPx(context, 8)), mPaint);
        }
        return redDotBitmap;
    }
}
