package cn.domob.offer.wall.api;

/** The name the app gives OrderListener: a(point, consumed, result) is onOrderResult. */
public interface g extends OrderListener {
	void a(int point, int consumed, h result);

	@Override
	default void onOrderResult(int point, int consumed, OrderResult result) {
		a(point, consumed, h.valueOf(result.name()));
	}
}
