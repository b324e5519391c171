/*
 * SAX handler that builds the province, city and district tree as start tags arrive. Each city is
 * attached to the latest province and each district to the latest city, so the file must nest them
 * in that order. Read getDataList only after parsing finishes.
 */
package com.tortetor.utils;

import com.tortetor.model.CityModel;
import com.tortetor.model.DistrictModel;
import com.tortetor.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 assets/province_data.xml: &lt;province name&gt;&lt;city name code&gt;&lt;district name/&gt;
 */
public class XmlParserHandler extends DefaultHandler {
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	/**
	 * The latest province and city seen; end tags are not handled, so these stay set until the
	 * next start tag replaces them.
	 */
	private ProvinceModel province;
	private CityModel city;

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("province")) {
			province = new ProvinceModel(attributes.getValue("name"));
			provinceList.add(province);
		} else if (qName.equals("city")) {
			city = new CityModel(attributes.getValue("name"), attributes.getValue("code"));
			province.getCityList().add(city);
		} else if (qName.equals("district")) {
			city.getDistrictList().add(new DistrictModel(attributes.getValue("name")));
		}
	}
}
