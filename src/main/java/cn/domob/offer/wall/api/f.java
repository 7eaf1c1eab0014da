package cn.domob.offer.wall.api;

/** The name the app gives PointsListener2: a(point, consumed) is onPointsChanged. */
public interface f extends PointsListener2 {
	void a(int point, int consumed);

	@Override
	default void onPointsChanged(int point, int consumed) {
		a(point, consumed);
	}
}
