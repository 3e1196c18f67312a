package com.solririx.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the names written as $[name] in a condition or a URL.
 */
public class ParamsParser {
	private static final Pattern PARAM = Pattern.compile("\\$\\[([^\\]]+)\\]");

	/** The names written as $[name], in order; an empty array for none or a null text. */
	public static String[] parseParams(String text) {
		List<String> names = new ArrayList<String>();
		Matcher matcher = PARAM.matcher(text == null ? "" : text);
		while (matcher.find()) {
			names.add(matcher.group(1));
		}
		return names.toArray(new String[names.size()]);
	}

	/** The condition with each $[name] turned into name. */
	public static String filtParams(String cond) {
		return PARAM.matcher(cond).replaceAll("$1");
	}
}
