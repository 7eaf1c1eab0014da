package cn.domob.offer.wall.a;

import android.content.Context;

import cn.domob.offer.wall.api.OfferWall;
import cn.domob.offer.wall.api.f;
import cn.domob.offer.wall.api.g;

/**
 * The name the app gives OfferWall: a(f) setPointsListener, a(g) setOrderListener, a(e)
 * setShowListener, a() showWall, b() queryPoints, a(int) placeOrder.
 */
public final class d extends OfferWall {
	public d(Context context, String publisherId, String userId) {
		super(context, publisherId, userId);
	}

	public final void a(f listener) {
		setPointsListener(listener);
	}

	public final void a(g listener) {
		setOrderListener(listener);
	}

	public final void a(e listener) {
		setShowListener(listener);
	}

	public final void a() {
		showWall();
	}

	public final void b() {
		queryPoints();
	}

	public final void a(int points) {
		placeOrder(points);
	}
}
