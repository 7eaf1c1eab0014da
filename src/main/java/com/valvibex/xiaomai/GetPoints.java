package com.valvibex.xiaomai;

import android.content.Context;

/**
 * 异步获取积分。<br>
 * <br>
 * 使用方法：<br>
 * <br>
 * <code>public void onGetPoints(int points) {
	 }</code>
 * @see PointsBanner
 */
public abstract class GetPoints {
	/**
	 * 积分数值
	 */
	int points = 0;
	
	/**
	 * @param ctx activity实例
	 */
	public GetPoints(Context ctx) {
		// Reading runs on a new thread, so onGetPoints is called off the thread that constructed
		// this object.
		new Thread(new GetPointsTask(this, ctx)).start();
	}
	
	/**
	 * 此方法为积分回调方法，积分返回后该方法被调用并带入积分。
	 * @param points 积分
	 */
	public abstract void onGetPoints(int points);
}
