/*
 * Checks that PinyinComparator orders cities by the first letter of their pinyin and puts a city
 * with no A to Z sort letter after all lettered ones.
 */
package com.tortetor.dylogistics.refuel.customview;

import com.tortetor.dylogistics.refuel.bean.CitySortModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PinyinComparatorTest {

	@Test
	public void citiesSortByPinyinInitialWithTheHashGroupLast() {
		List<CitySortModel> cities = new ArrayList<>();
		for (String name : new String[]{"上海", "1号城", "北京", "杭州", "包头"}) {
			CitySortModel city = new CitySortModel();
			city.setCity(name);
			String letter = PinyinUtils.converterToFirstSpell(name).substring(0, 1).toUpperCase();
			// A name whose first spelled character is not A to Z, here 1号城, keeps no sort letter.
			if (letter.matches("[A-Z]")) {
				city.setSortLetters(letter);
			}
			cities.add(city);
		}

		Collections.sort(cities, new PinyinComparator());

		List<String> names = new ArrayList<>();
		for (CitySortModel city : cities) {
			names.add(city.getCity());
		}
		// 北京 and 包头 both sort under B and stay in input order because Collections.sort is stable,
		// so equal letters are expected to tie.
		assertEquals("[北京, 包头, 杭州, 上海, 1号城]", names.toString());
	}
}
