/*
 * Serializable holder for a location result. parseLocation fills only point, and city has a getter
 * but no setter.
 */
package com.solretix.android.offers;

import java.io.Serializable;

final class LocationResult implements Serializable {

	private String point;
	private String city;
	private String address;

	public final String getCity() {
		return city;
	}

	public final void setPoint(String point) {
		this.point = point;
	}

	public final String getPoint() {
		return point;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getAddress() {
		return address;
	}

}
