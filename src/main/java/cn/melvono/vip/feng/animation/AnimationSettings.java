/*
 * Holds one shared pair of page-turn animations, which stay null until apply builds them.
 */
package cn.melvono.vip.feng.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 插屏广告翻页的进出动画
 */
public final class AnimationSettings {

	private static AnimationSettings instance = null;

	public Animation inAnimation = null;
	public Animation outAnimation = null;

	private AnimationSettings() {
	}

	public static synchronized AnimationSettings getInstance() {
		if (instance == null) {
			instance = new AnimationSettings();
		}
		return instance;
	}

	/** 建立动画：新的一页从右边推入，旧的一页向左推出 */
	public void apply() {
		// Moves from x = 1.0 to 0.0 of the parent's width, so the new page starts one width to the
		// right and slides in over 500 ms.
		inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inAnimation.setDuration(500);
		// Moves from 0.0 to -1.0, so the old page leaves to the left in step with the incoming
		// page.
		outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outAnimation.setDuration(500);
	}
}
