package com.solririx.utils;

import java.io.File;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XMLUtil {

	/** The parsed file, or null when it cannot be read as XML. */
	public static Document reader(String path) {
		try {
			return new SAXBuilder().build(new File(path));
		} catch (Exception e) {
			return null;
		}
	}

	public static Element getRootElement(String path) {
		return getRootElement(reader(path));
	}

	public static Element getRootElement(Document doc) {
		return doc == null ? null : doc.getRootElement();
	}

	/** The child elements of that name. */
	public static List getElements(Element element, String name) {
		return element == null ? null : element.getChildren(name);
	}

	/** The attribute's value, or "" when the element has no such attribute. */
	public static String getAttributeValue(Element element, String name) {
		String value = element == null ? null : element.getAttributeValue(name);
		return value == null ? "" : value;
	}

	/** The element's text. */
	public static String getValue(Element element) {
		return getElementValue(element);
	}

	/** The element's text. */
	public static String getElementValue(Element element) {
		return element == null ? null : element.getTextTrim();
	}

	/** The text of the child of that name, or null when there is no such child. */
	public static String getElementValue(Element element, String childName) {
		return element == null ? null : element.getChildTextTrim(childName);
	}
}
