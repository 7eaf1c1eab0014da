package cn.domob.offer.wall.api;

/**
 * 插件积分更新结果回调接口
 * 
 * 处理插件积分更新结果的方法
 * 
 */
public interface PointsChangeListener {

	/**
	 * 获取积分成功回调函数
	 * 
	 * @param newScore
	 *            当前积分
	 * @param amount
	 *            累积积分
	 */
	void onPointsChanged(int newScore, int amount);

}
