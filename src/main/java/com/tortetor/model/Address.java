/*
 * Mutable, serializable place chosen on a map, with name, district and coordinates as doubles.
 */
package com.tortetor.model;

import java.io.Serializable;

//地图上选中的地点
public class Address implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String district;
	/**
	 * Primitive doubles default to 0.0, so an unset position reads as 0, 0 and not as null.
	 */
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
