package com.ibm.xtools.richtext.gef.internal.requests;

import org.eclipse.gef.Request;

/**
 * Request for one or many columns to resize all together
 */
public class ColumnResizeRequest extends Request {

	/**
	 * Array of column indexes in this request.
	 */
	private int[] columnIndexes;
	/**
	 * Array of the new widths that each column should be. Each entry should map directly to a column
	 * in {@link #columnIndexes}
	 */
	private String[] newWidths;


	/**
	 * Constructor
	 * 
	 * @param type the type of request 
	 * @param columnIndexes an array of column indexes
	 * @param newWidths the new widths of the columns. 
	 */
	public ColumnResizeRequest(java.lang.Object type, int[] columnIndexes, String[] newWidths) {
		setType(type);
		// The arrays are stored as given, not copied, so later changes by the caller show through;
		// no check is made that both arrays have the same length.
		this.columnIndexes = columnIndexes;
		this.newWidths = newWidths;
	}

	/**
	 * Returns this request's columns
	 * @return the column indexes
	 */
	public int[] getColumnIndexes() {
		// Returns the stored array itself, so callers share it with this request.
		return columnIndexes;
	}

	/**
	 * Returns the columns' widths
	 * @return the widths of the columns
	 */
	public String[] getWidths() {
		// Entries line up by position with getColumnIndexes(); the widths are kept as strings and
		// not parsed here.
		return newWidths;
	}
}
