package cn.domob.offer.wall.api;

/**
 * Result passed to OrderListener.onOrderResult; NONE comes before the three documented outcomes.
 */
public enum OrderResult {

	NONE,
	/**
	 * <p>
	 * 下单成功
	 */
	SUCCEED, /**
	 * <p>
	 * 虚拟币不足
	 */
	OUT_OF_POINT, /**
	 * <p>
	 * 重复下单
	 */
	ORDER_REPEAT
}
