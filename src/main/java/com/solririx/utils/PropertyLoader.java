package com.solririx.utils;

/**
 * The name the connection managers use for {@link PropertiesUtil#getProperty(String, String)}.
 */
public class PropertyLoader extends PropertiesUtil {
}
