/*
 * Parses the shipped province_data.xml through a plain SAX parser into XmlParserHandler and checks
 * the result's shape: provinces in file order from 北京市, each with cities, each city with a code
 * and a named first district.
 */
package com.tortetor.utils;

import com.tortetor.model.CityModel;
import com.tortetor.model.ProvinceModel;

import org.junit.Test;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class XmlParserHandlerTest {

	@Test
	public void shippedAssetGivesEveryProvinceCitiesWithCodesAndDistricts() throws Exception {
		XmlParserHandler handler = new XmlParserHandler();
		// The path is relative to the working directory, so the test must run from the module
		// folder.
		InputStream in = new FileInputStream("src/main/assets/province_data.xml");
		SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		in.close();
		List<ProvinceModel> provinces = handler.getDataList();
		assertFalse(provinces.isEmpty());
		assertEquals("北京市", provinces.get(0).getName());
		for (ProvinceModel p : provinces) {
			assertNotNull(p.getName());
			assertFalse(p.getName(), p.getCityList().isEmpty());
			for (CityModel c : p.getCityList()) {
				// The city name is only the failure message; just the code is checked for null.
				assertNotNull(c.getName(), c.getCode());
				assertFalse(c.getName(), c.getDistrictList().isEmpty());
				assertNotNull(c.getDistrictList().get(0).getName());
			}
		}
	}
}
