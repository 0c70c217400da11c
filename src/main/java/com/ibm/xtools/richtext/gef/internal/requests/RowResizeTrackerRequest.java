package com.ibm.xtools.richtext.gef.internal.requests;

import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * This request is used to add more than one row to do a resize in one step.
 */
public class RowResizeTrackerRequest 
	extends ChangeBoundsRequest {
	
	private int rowIndex;
	
	/**
	 * Constructor
	 */
	public RowResizeTrackerRequest(int rowIndex) {
		this.rowIndex = rowIndex;
		// Typed as a plain resize; the row index is what tells it apart from a column resize.
		setType(RequestConstants.REQ_RESIZE);
	}

	/** 
	 * Returns the index of the row being resized.
	 */
	public int getRowIndex() {
		return rowIndex;
	}

}
