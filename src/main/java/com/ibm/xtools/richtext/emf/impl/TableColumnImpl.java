/*
 * Holds a table column's width as a string and reads a percentage out of it.
 */
package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.TableColumn;

/**
 * The implementation of the model class TableColumn.
 */
public class TableColumnImpl extends FlowContainerImpl implements TableColumn {
	public String getWidth() {
		return (String) get("width"); //$NON-NLS-1$
	}

	public void setWidth(String value) {
		set("width", value); //$NON-NLS-1$
	}

	public boolean isPercentageBased() {
		// A null width counts as not percentage based, not as an error.
		return getWidth() != null && getWidth().endsWith("%"); //$NON-NLS-1$
	}

	/**
	 * Strips the trailing "%": "25%" gives 25.0. Call this only when isPercentageBased is true;
	 * otherwise parsing fails or getWidth returns null.
	 */
	public double getPercentageWidth() {
		return Double.parseDouble(getWidth().substring(0, getWidth().length() - 1));
	}
}
