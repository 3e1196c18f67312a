package com.solririx.utils;

import java.io.File;
import java.net.URL;

public class PathFetcher {

	/**
	 * The absolute file path of dir + fileName on the class path of obj's class loader, or null
	 * when there is none.
	 */
	public static String getAbsolutePathByObject(Object obj, String dir, String fileName) {
		String name = (dir == null ? "" : dir) + (fileName == null ? "" : fileName);
		while (name.startsWith("/")) {
			name = name.substring(1);
		}
		URL url = obj.getClass().getClassLoader().getResource(name);
		if (url == null) {
			return null;
		}
		try {
			return new File(url.toURI()).getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
}
