/*
 * Draws a button outline: a one-pixel black rounded rectangle with corner radius 5 around the
 * canvas clip bounds, then a white rounded rectangle inset by one pixel, so only the black edge
 * shows around the white fill.
 */
package com.solretix.android.offers.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

final class BorderShape extends Shape {
	@Override
	public final void draw(Canvas canvas, Paint paint) {
		paint.setAntiAlias(true);
		RectF bounds = new RectF(canvas.getClipBounds());
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
		canvas.drawRoundRect(bounds, 5, 5, paint);
		RectF border = new RectF();
		border.left = bounds.left + 1;
		border.top = bounds.top + 1;
		border.right = bounds.right - 1;
		border.bottom = bounds.bottom - 1;
		Paint whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		canvas.drawRoundRect(border, 5, 5, whitePaint);
	}
}
