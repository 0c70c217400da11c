package com.ibm.xtools.richtext.emf;

/**
 * The top block of a document.
 */
public interface Body extends BlockEntity {
	/**
	 * A flag of the body, held as a feature of the Body model class.
	 */
	boolean isDebug();

	void setDebug(boolean value);
}
