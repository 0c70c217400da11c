package com.ibm.xtools.richtext.gef.internal.factories;

/**
 * Follows links, such as the href of an anchor that was Ctrl+clicked.
 */
public interface INavigationProvider {

	/**
	 * Follows the link.
	 * 
	 * @param href the link target
	 */
	void navigateTo(String href);
}
