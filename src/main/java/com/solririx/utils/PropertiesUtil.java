package com.solririx.utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads a key from a properties file on the class path. The file is read afresh on each call,
 * so a changed setting is seen at the next lookup.
 */
public class PropertiesUtil {

	/**
	 * @return the key's value, or null when the file or the key is missing
	 */
	public static String getProperty(String fileName, String key) {
		if (fileName == null || key == null) {
			return null;
		}
		try (InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream(fileName)) {
			if (in == null) {
				return null;
			}
			Properties props = new Properties();
			props.load(new InputStreamReader(in, "UTF-8"));
			return props.getProperty(key);
		} catch (Exception e) {
			return null;
		}
	}
}
