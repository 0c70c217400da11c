/*
 * Adds a rel attribute to a link that has an href.
 */
package com.ibm.xtools.richtext.emf;

/**
 * A hyperlink.
 */
public interface Anchor extends Link {
	String getRel();

	void setRel(String value);
}
