package com.drasaro.lty2.xml;

/**
 * An XML element read into an object: DomParser fills each public field from the root
 * element's attribute of the same name.
 */
public abstract class DomElement {
}
