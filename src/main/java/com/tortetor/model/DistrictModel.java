/*
 * Immutable district that holds only a name.
 */
package com.tortetor.model;

public class DistrictModel {
	private String name;

	public DistrictModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
