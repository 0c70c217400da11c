package com.ibm.xtools.richtext.gef.internal.requests;

import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * This request is used to add more than one column to do a resize in one step.
 */
public class ColumnResizeTrackerRequest
	extends ChangeBoundsRequest {
	
	private int columnIndex;
	
	
	
	/**
	 * Constructor
	 */
	public ColumnResizeTrackerRequest(int columnIndex) {
		this.columnIndex = columnIndex;
		// Every tracker request is typed as a plain resize, so edit policies tell column resizes
		// apart by this class, not by type.
		setType(RequestConstants.REQ_RESIZE);
	}

	/** 
	 * Returns the index of the column being resized.
	 */
	public int getColumnIndex() {
		// The index is fixed at construction and has no setter.
		return columnIndex;
	}

	
}
