/*
 * Converts a loosely typed value, such as request text, to the type a bean field declares,
 * choosing the conversion by the exact type-name string.
 */
package com.solririx.utils;

import java.math.BigDecimal;

public class JTypeUtils {

	/**
	 * The value converted to the type named (a bean field's type): primitives and their
	 * wrappers, String, BigDecimal and dates. A blank value gives null, or 0 / false for a
	 * primitive.
	 */
	public static Object parserValue(String typeName, Object value) {
		// Null turns into empty text, so one blank check covers both null and whitespace.
		String text = value == null ? "" : value.toString().trim();
		if ("java.lang.String".equals(typeName) || "java.lang.Object".equals(typeName)) {
			// String and Object keep the untrimmed text, and a null value stays null.
			return value == null ? null : value.toString();
		}
		boolean primitive = typeName.indexOf('.') == -1;
		if ("".equals(text)) {
			// Blank gives false for boolean and "0" for the other primitives, so a blank char
			// becomes '0'.
			text = primitive ? ("boolean".equals(typeName) ? "false" : "0") : null;
			if (text == null) {
				return null;
			}
		}
		if ("int".equals(typeName) || "java.lang.Integer".equals(typeName)) {
			// Whole-number types go through BigDecimal, so "12.7" gives 12 rather than failing.
			return Integer.valueOf(new BigDecimal(text).intValue());
		} else if ("long".equals(typeName) || "java.lang.Long".equals(typeName)) {
			return Long.valueOf(new BigDecimal(text).longValue());
		} else if ("short".equals(typeName) || "java.lang.Short".equals(typeName)) {
			return Short.valueOf(new BigDecimal(text).shortValue());
		} else if ("byte".equals(typeName) || "java.lang.Byte".equals(typeName)) {
			return Byte.valueOf(new BigDecimal(text).byteValue());
		} else if ("double".equals(typeName) || "java.lang.Double".equals(typeName)) {
			return Double.valueOf(text);
		} else if ("float".equals(typeName) || "java.lang.Float".equals(typeName)) {
			return Float.valueOf(text);
		} else if ("boolean".equals(typeName) || "java.lang.Boolean".equals(typeName)) {
			// Only "1" or "true", in any case, gives true; "yes" gives false.
			return Boolean.valueOf("1".equals(text) || "true".equalsIgnoreCase(text));
		} else if ("char".equals(typeName) || "java.lang.Character".equals(typeName)) {
			return Character.valueOf(text.charAt(0));
		} else if ("java.math.BigDecimal".equals(typeName)) {
			return new BigDecimal(text);
		} else if ("java.sql.Date".equals(typeName)) {
			return java.sql.Date.valueOf(text.substring(0, 10));
		} else if ("java.sql.Timestamp".equals(typeName) || "java.util.Date".equals(typeName)) {
			// Text of ten characters or fewer is read as a bare date and gets midnight added;
			// java.util.Date also gets a Timestamp.
			return text.length() > 10 ? java.sql.Timestamp.valueOf(text)
					: java.sql.Timestamp.valueOf(text + " 00:00:00");
		}
		return value;
	}
}
