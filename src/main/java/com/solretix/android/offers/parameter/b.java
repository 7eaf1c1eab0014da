package com.solretix.android.offers.parameter;

/**
 * The name the app implements for {@link ParameterListener}: a(int) is setValue(int) (points
 * spent), a(String) is setValue(String) (error code).
 */
public interface b extends ParameterListener {
	void a(int code);

	void a(String name);

	@Override
	default void setValue(int code) {
		a(code);
	}

	@Override
	default void setValue(String name) {
		a(name);
	}
}
