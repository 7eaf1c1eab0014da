/*
 * Builds the state-dependent colors and backgrounds for the offer list buttons from shapes drawn
 * in code instead of resources. It extends View to reach View's protected state-set constants.
 * Both kinds of state list pick the first entry whose states match, so the order of entries sets
 * their priority.
 */
package com.solretix.android.offers.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public final class DrawableFactory extends View {

	public DrawableFactory(Context context) {
		super(context);
	}

	public static ColorStateList createColorStateList(int defaultColor, int pressedColor, int focusedColor) {
		// Colors pair with the state sets below by index. Pressed and enabled gives pressedColor,
		// and enabled with focused, or focused alone, gives focusedColor. Enabled alone gives
		// defaultColor, window focus gives white, and the empty set is the fallback.
		int[] colors = new int[] {
		pressedColor, focusedColor, defaultColor, focusedColor, Color.WHITE, defaultColor };
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
				new int[] { android.R.attr.state_enabled, android.R.attr.state_focused },
				new int[] { android.R.attr.state_enabled }, new int[] { android.R.attr.state_focused },
				new int[] { android.R.attr.state_window_focused }, new int[] {} };
		ColorStateList myList = new ColorStateList(states, colors);
		return myList;
	}

	public static ShapeDrawable createBorderDrawable() {
		ShapeDrawable borderDrawable = new ShapeDrawable();
		borderDrawable.setShape(new BorderShape());
		return borderDrawable;
	}

	public static StateListDrawable createStateDrawable(Drawable[] drawables) {
		StateListDrawable stateDrawable = new StateListDrawable();
		// drawables must hold at least three entries in the order normal, focused, pressed; any
		// state not matched earlier falls back to the focused drawable.
		Drawable normal = drawables[0];
		Drawable focused = drawables[1];
		Drawable pressed = drawables[2];
		stateDrawable.addState(PRESSED_ENABLED_STATE_SET, pressed);
		stateDrawable.addState(ENABLED_FOCUSED_STATE_SET, focused);
		stateDrawable.addState(ENABLED_STATE_SET, normal);
		stateDrawable.addState(FOCUSED_STATE_SET, focused);
		stateDrawable.addState(EMPTY_STATE_SET, focused);
		return stateDrawable;
	}

	public static ShapeDrawable createGrayDrawable() {
		ShapeDrawable grayDrawable = new ShapeDrawable();
		grayDrawable.setShape(new GrayInnerShape());
		return grayDrawable;
	}

	/** 列表中按钮的背景：白底黑框，按下时灰色 */
	public static StateListDrawable createButtonBackground() {
		// Each state gets its own new ShapeDrawable: a white bordered one when idle, and gray when
		// focused or pressed.
		return createStateDrawable(new Drawable[] { createBorderDrawable(), createGrayDrawable(), createGrayDrawable() });
	}

	/** 返回按钮的背景 */
	public static StateListDrawable createBackButtonBackground() {
		return createButtonBackground();
	}
}
