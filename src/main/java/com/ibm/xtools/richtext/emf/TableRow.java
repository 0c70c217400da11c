package com.ibm.xtools.richtext.emf;

/**
 * A row of a table, holding one {@link TableData} per column.
 */
public interface TableRow extends FlowContainer {
	/**
	 * A row stands among the table's children, after all of its columns.
	 */
	Table getTable();

	/** @return the height in pixels, or null to let the layout size the row */
	String getHeight();

	void setHeight(String value);
}
