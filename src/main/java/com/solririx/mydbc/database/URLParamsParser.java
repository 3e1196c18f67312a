package com.solririx.mydbc.database;

import com.solririx.utils.ParamsParser;

public class URLParamsParser {

	/** The names written as $[name] in a forward's URL; an empty array for none or a null url. */
	public static String[] getUrlParams(String url) {
		return ParamsParser.parseParams(url);
	}
}
