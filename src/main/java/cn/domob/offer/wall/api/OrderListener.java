package cn.domob.offer.wall.api;

/**
 * 插件消费积分结果回调接口
 * 
 * 处理插件消费积分结果的方法
 * 
 */
public interface OrderListener {

	/**
	 * requestConsume结果回调函数
	 * 
	 * @param consume
	 *            实际消费数额
	 * @param amountReport
	 *            增加积分
	 * @param error
	 *            下单结果
	 * 
	 */
	void onOrderResult(int consume, int amountReport, OrderResult error);

}
