package com.valvibex.xiaomai;

/**
 * 用户活动完成回调
 *
 */
public interface ol{
	
	/**
	 * pointBalance receives the unscaled points of the app, and pointsRate the multiplier used when
	 * crediting them.
	 */
	public abstract void onReceiveJifen(String appkey, int pointBalance ,  double pointsRate);
}
