/*
 * Stand-in for the outside utility library "tools": a small working replacement with only
 * the members mydbc calls, written from its callers.
 */
package tools;

import com.solririx.utils.PropertiesUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class tool {

	/** The number in the text, or -1 when it is blank or not a number. */
	public static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** The key's value in the properties file of that name on the class path. */
	public static String getProperty(String fileName, String key) {
		return PropertiesUtil.getProperty(fileName, key);
	}

	/** The key's value in mydbc-config.properties. */
	public static String getProperty(String key) {
		return getProperty("mydbc-config.properties", key);
	}

	public static void clear(Map map) {
		if (map != null) {
			map.clear();
		}
	}

	/** SQL text read from XML, with its line breaks and tabs turned into spaces. */
	public static String fillLocation(String text) {
		return text == null ? null : text.replaceAll("[\\r\\n\\t]", " ");
	}

	/** Today as yyyy-MM-dd. */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** A random hex UUID, cut to len characters when 0 < len < 32. */
	public static String getRandomUUID(int len) {
		String uuid = UUID.randomUUID().toString().replace("-", "");
		return (len > 0 && len < uuid.length()) ? uuid.substring(0, len) : uuid;
	}

	/** Sorts the list by a declared field of its elements, read by reflection. */
	public static void sortList(List list, final String fieldName, final boolean desc) {
		if (list == null || list.size() < 2) {
			return;
		}
		Collections.sort(list, new Comparator() {
			public int compare(Object a, Object b) {
				Comparable va = (Comparable) fieldValue(a, fieldName);
				Comparable vb = (Comparable) fieldValue(b, fieldName);
				int result = va == null ? (vb == null ? 0 : -1) : (vb == null ? 1 : va.compareTo(vb));
				return desc ? -result : result;
			}
		});
	}

	/** The bean's property, read by its getter or else by its field; null when it has none. */
	public static Object getBeanPropertyValue(Object bean, String name) {
		if (bean == null || name == null || name.length() == 0) {
			return null;
		}
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String prefix : new String[] { "get", "is" }) {
			try {
				Method getter = bean.getClass().getMethod(prefix + suffix);
				return getter.invoke(bean);
			} catch (Exception e) {
				// try the next form
			}
		}
		return fieldValue(bean, name);
	}

	private static Object fieldValue(Object bean, String name) {
		for (Class c = bean.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(bean);
			} catch (Exception e) {
				// look in the superclass
			}
		}
		return null;
	}
}
