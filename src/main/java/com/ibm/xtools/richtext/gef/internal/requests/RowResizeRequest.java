package com.ibm.xtools.richtext.gef.internal.requests;

import org.eclipse.gef.Request;

/**
 * Request for one or many rows to resize all together
 */
public class RowResizeRequest extends Request {

	/**
	 * Array of row indexes in this request.
	 */
	private int[] rowIndexes;

	/**
	 * Array of the new heights that each row should be. Each entry should map directly to a row in
	 * {@link #rowIndexes}
	 */
	private String[] newHeights;


	/**
	 * Constructor
	 * 
	 * @param type The type of request
	 * @param rowIndexes an array of row indexes
	 * @param newHeights the new heights of the rows. 
	 */
	public RowResizeRequest(java.lang.Object type, int[] rowIndexes, String[] newHeights) {
		setType(type);
		// Stored without copying or a length check against newHeights.
		this.rowIndexes = rowIndexes;
		this.newHeights = newHeights;
	}

	/**
	 * Returns this request's rows
	 * @return the row indexes
	 */
	public int[] getRowIndexes() {
		return rowIndexes;
	}

	/**
	 * Returns the rows' heights
	 * @return the heights of the rows
	 */
	public String[] getHeights() {
		// Entries line up by position with getRowIndexes(); heights stay strings and are not
		// parsed here.
		return newHeights;
	}
}
