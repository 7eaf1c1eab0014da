/*
 * Fills the canvas clip bounds, inset by one pixel, with a gray rounded rectangle of corner radius
 * 5 and no outline; the button backgrounds use it for the focused and pressed states.
 */
package com.solretix.android.offers.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

final class GrayInnerShape extends Shape {

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		paint.setAntiAlias(true);
		RectF bounds = new RectF(canvas.getClipBounds());
		RectF border = new RectF();
		border.left = bounds.left + 1;
		border.top = bounds.top + 1;
		border.right = bounds.right - 1;
		border.bottom = bounds.bottom - 1;
		Paint whitePaint = new Paint();
		whitePaint.setColor(Color.GRAY);
		canvas.drawRoundRect(border, 5, 5, whitePaint);
	}
}
