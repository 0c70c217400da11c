package com.ibm.xtools.richtext.gef.internal.tools;

/**
 * Is told when a style of the selection may have changed.
 */
public interface StyleListener {

	/**
	 * @param styleId the id of the style that changed, or <code>null</code>
	 *            when any style may have changed
	 */
	void handleStyleChanged(String styleId);
}
