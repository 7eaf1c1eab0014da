package cn.domob.offer.wall.api;

/** The name the app gives OrderResult (an enum can't be aliased): the same results. */
public enum h {
	NONE, SUCCEED, OUT_OF_POINT, ORDER_REPEAT
}
