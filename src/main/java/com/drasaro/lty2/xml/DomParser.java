package com.drasaro.lty2.xml;

import com.drasaro.lty2.pay.util.Util;

import org.w3c.dom.Element;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads XML into DomElement objects. Each public, non-static field takes the root element's
 * attribute of the same name; a field without an attribute keeps its value. Numbers that do not
 * parse give 0.
 */
public class DomParser {

	/**
	 * Returns false, and leaves the element as it was, when the bytes are not well-formed XML.
	 */
	public static boolean parseXml(byte[] pXml, DomElement pElement) {
		Element root;
		try {
			root = Util.parseXmlFromeByteArray(pXml);
		} catch (Exception e) {
			return false;
		}
		try {
			for (Field field : pElement.getClass().getFields()) {
				if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0
						|| !root.hasAttribute(field.getName())) {
					continue;
				}
				String value = root.getAttribute(field.getName()).trim();
				Class<?> type = field.getType();
				if (type.equals(int.class)) {
					field.setInt(pElement, Util.parseInt(value));
				} else if (type.equals(short.class)) {
					field.setShort(pElement, (short) Util.parseInt(value));
				} else if (type.equals(long.class)) {
					field.setLong(pElement, Util.parseLong(value));
				} else if (type.equals(float.class)) {
					field.setFloat(pElement, parseFloat(value));
				} else if (type.equals(boolean.class)) {
					field.setBoolean(pElement, value.equals("1") || value.equalsIgnoreCase("true"));
				} else if (type.equals(String.class)) {
					field.set(pElement, root.getAttribute(field.getName()));
				}
			}
		} catch (IllegalAccessException e) {
			return false;
		}
		return true;
	}

	/**
	 * Makes an instance of pClass, which must have a public no-argument constructor, and fills it.
	 * Returns null when the XML cannot be parsed.
	 */
	public static Object parseXml(byte[] pXml, Class<? extends DomElement> pClass) {
		DomElement element;
		try {
			element = pClass.newInstance();
		} catch (Exception e) {
			return null;
		}
		return parseXml(pXml, element) ? element : null;
	}

	private static float parseFloat(String pValue) {
		try {
			return Float.parseFloat(pValue);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
