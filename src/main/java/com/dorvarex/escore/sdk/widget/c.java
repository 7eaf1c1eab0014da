package com.dorvarex.escore.sdk.widget;

/**
 * The score callback under the name the host app implements: a() is reset() and a(type, total,
 * change) is update(...), so an app's callback is handed to the wall code as a WidgetCallback.
 */
public interface c extends WidgetCallback {
    void a();

    void a(int type, int total, int change);

    @Override
    default void reset() {
        a();
    }

    @Override
    default void update(int type, int total, int change) {
        a(type, total, change);
    }
}
