// Stands in for AMap's InputtipsQuery: the keyword to complete (city and city limit are not used by the stand-in).
package com.amap.api.services.help;

public class InputtipsQuery {
	final String keyword;

	public InputtipsQuery(String keyword, String city) {
		this.keyword = keyword;
	}

	public void setCityLimit(boolean limit) {
	}
}
