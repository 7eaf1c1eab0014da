/*
 * Detects shakes from the accelerometer and reports each one to a ShakeListener. The constructor
 * registers with the sensor service at once. Samples are thinned to at most one per 70 ms, and a
 * fast enough change between kept samples calls onShake.
 */
package com.norrilia.wdj.adapter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ShakeDetector implements SensorEventListener {
	private Context context;
	private SensorManager sensorManager;
	private Sensor sensor;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastTime;
	private ShakeListener listener;

	public ShakeDetector(Context context) {
		this.context = context;
		start();
	}

	public final void onSensorChanged(SensorEvent event) {
		// The first sample, with lastTime at 0, sees a huge interval and a near-zero speed, so it
		// only records a baseline.
		long now = System.currentTimeMillis();
		long timediff = now - lastTime;
		if (timediff >= 70) {
			lastTime = now;
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			float xdiff = x - lastX;
			float ydiff = y - lastY;
			float zdiff = z - lastZ;
			lastX = x;
			lastY = y;
			lastZ = z;
			// Speed is the length of the change vector per millisecond times 10000; e.g. a change
			// of length 30 over 70 ms gives about 4286, a shake. setListener must be called first,
			// since listener is not null-checked.
			if (Math
					.sqrt((xdiff * xdiff + ydiff * ydiff + zdiff * zdiff))
					/ timediff * 10000 >= 4000) {
				listener.onShake();
			}
		}
	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public final void start() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public final void setListener(ShakeListener listener) {
		this.listener = listener;
	}

	/**
	 * Assumes that start found a SensorManager.
	 */
	public final void stop() {
		sensorManager.unregisterListener(this);
	}
}
