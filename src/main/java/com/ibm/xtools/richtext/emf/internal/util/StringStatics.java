package com.ibm.xtools.richtext.emf.internal.util;

/**
 * Shared string constants.
 */
public class StringStatics {

	/**
	 * The line separator of the platform, which separates the lines of plain text on the
	 * clipboard.
	 */
	public static final String PLATFORM_NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$

	/**
	 * A private constructor keeps the class from being instantiated or subclassed.
	 */
	private StringStatics() {
		// Constants only
	}
}
