/*
 * City with a name and a code, holding a district list that starts empty; getDistrictList returns
 * the list itself, so callers add districts to it directly.
 */
package com.tortetor.model;

import java.util.ArrayList;
import java.util.List;

public class CityModel {
	private String name;
	private String code;
	private List<DistrictModel> districtList = new ArrayList<DistrictModel>();

	public CityModel(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}
}
