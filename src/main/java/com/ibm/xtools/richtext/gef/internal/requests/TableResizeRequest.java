package com.ibm.xtools.richtext.gef.internal.requests;

import org.eclipse.gef.Request;

/**
 * A request to resize a table to a width percentage.
 */
public class TableResizeRequest
	extends Request {

	/**this is the double percentage value to use in table element */
	double widthPercentage;

	/**Constructor*/
	public TableResizeRequest(Object type, double widthPercentage) {
		setType(type);
		// The value is stored as given, with no range check.
		this.widthPercentage = widthPercentage;
	}
	
	/**
	 * A double percentage value to use in table element for style
	 */
	public double getWidthPercentage() {
		return widthPercentage;
	}

}
