package com.solririx.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class TemplatesLoader {

	/** The text of the named template on the class path, or null when it is missing. */
	public static String getTemplate(String name) {
		try (InputStream in = TemplatesLoader.class.getClassLoader().getResourceAsStream(name)) {
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8").trim();
		} catch (Exception e) {
			return null;
		}
	}
}
