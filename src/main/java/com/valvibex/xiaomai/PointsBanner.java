/*
 * A RelativeLayout that rotates through cached apps one at a time. A Timer's RefreshTask steps it
 * forward every autoRefreshSeconds, and PreviousPageTask steps it back. The tasks and the touch
 * listener read and write its package fields directly. counter picks the next index, currentIndex
 * holds the shown app, adView the current child, and shown, screenOn and adShown gate each step.
 * The timer starts on attach and is replaced on detach.
 */
package com.valvibex.xiaomai;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.valvibex.xiaomai.download.AnimatedToast;
import com.valvibex.xiaomai.download.AppItemView;

import java.util.Timer;

/**
 * 积分横幅。 <br>
 * 
 */
public class PointsBanner extends RelativeLayout {

	public Timer timer;
	public Handler handler;
	Context context;

	int currentIndex;

	AppItemView adView;

	public Animation animation;

	/**
	 * setup raises it from -1 to maxListSize*1000-1. With maxListSize 10 that is 9999, so the
	 * first forward step gives 10000 % 10 = 0, and many backward steps stay non-negative.
	 */
	int counter;

	boolean screenOn;
	
	boolean shown;
	
	boolean adShown;

	/**
	 * 构造函数
	 * @param ctx activity实例
	 * @param autoRefreshSeconds 刷新频率（秒）
	 */
	public PointsBanner(Context ctx, int autoRefreshSeconds) {
		super(ctx);
		timer = new Timer();
		counter = -1;
		screenOn = true;
		shown = true;
		adShown = false;
		handler = new Handler();
		
		setup(ctx, autoRefreshSeconds);
	}

	public PointsBanner(Context ctx, AttributeSet attrs) {
		super(ctx);
		timer = new Timer();
		counter = -1;
		screenOn = true;
		shown = true;
		adShown = false;
		handler = new Handler();

		// Built from a layout: the rate is fixed at 30 seconds and attrs are not read.
		setup(ctx, 30);
	}
	
	private void setup(Context ctx, int autoRefreshSeconds) {
		// Without a successful init (initState 1), setup only shows a delayed toast and sets
		// initState to 2.
		if (SdkConfig.initState != 1) {
			new AnimatedToast(ctx, "嵌入有误：请在初始化积分banner之前调用om.init(Context activiy, String appkey)方法", 30).showWithDelay(handler);
			SdkConfig.initState = 2;
		}
		else {
			// A rate stored earlier wins; the constructor value is used only while the shared rate
			// is still 0.
			if (SdkConfig.autoRefreshSeconds == 0) {
				SdkConfig.autoRefreshSeconds = autoRefreshSeconds;
			}
			counter = SdkConfig.maxListSize * 1000 - 1;

			context = ctx;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// A zero rate schedules nothing. Otherwise the first refresh runs at once with delay 0.
		if (SdkConfig.autoRefreshSeconds != 0) {
			// 按刷新频率定时切换一条
			timer.schedule(new RefreshTask(this, false), 0,
					SdkConfig.autoRefreshSeconds * 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// A cancelled Timer accepts no further tasks, so a new one waits for the next attach.
		timer.cancel();
		timer = new Timer();
	}

	float touchDownX;
}
