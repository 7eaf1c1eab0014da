/*
 * Builds a long-duration toast that shows HTML-formatted white text on a black strip near the
 * bottom of the screen, with the text shaking sideways. showWithDelay shows the toast once and
 * then queues a ToastShowTask that shows the same toast again 3400 ms later, which keeps the
 * message on screen longer.
 */
package com.valvibex.xiaomai.download;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.xiaomai.SdkConfig;
import com.valvibex.xiaomai.util.DisplayUtil;

public final class AnimatedToast extends Toast {
	public AnimatedToast(Context context, String message, int textSize) {
		super(context);
		// With a null context the whole layout step is skipped and no view of its own is set.
		if (context != null) {
			RelativeLayout layout = new RelativeLayout(context);
			layout.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			layout.setBackgroundColor(Color.BLACK);
			TextView textView = new TextView(context);
			textView.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			textView.setText(Html.fromHtml(message));
			textView.setTextSize(textSize);
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER);
			layout.addView(textView);
			// Slides the text from 20 px to the left back to its place in 90 ms. REVERSE with 9
			// repeats gives ten passes, a back-and-forth shake of about 900 ms.
			TranslateAnimation translateAnimation = new TranslateAnimation(-20,
					0, 0, 0);
			translateAnimation.setDuration(90l);
			translateAnimation.setRepeatCount(9);
			translateAnimation.setRepeatMode(Animation.REVERSE);
			textView.setAnimation(translateAnimation);
			translateAnimation.start();
			// Places the toast 70 dp above the bottom edge, converted to pixels with the shared
			// display scale.
			setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					DisplayUtil.dipToPx(70, SdkConfig.displayScale));
			setDuration(Toast.LENGTH_LONG);
			setView(layout);
		}

	}

	public final void showWithDelay(Handler handler) {
		show();
		// The handler runs the second show on its own thread's queue, so it must be tied to the UI
		// thread's Looper.
		handler.postDelayed(new ToastShowTask(this), 3400);
	}

}
