package com.ibm.xtools.richtext.gef.internal.requests;

import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * A change bounds request used when resizing a table.
 */
public class TableResizeBoundsRequest
	extends ChangeBoundsRequest {

	/**Constructor*/
	public TableResizeBoundsRequest(Object type) {
		// The type is passed straight to ChangeBoundsRequest; this subclass adds no state and only
		// marks table resizes.
		super(type);
	}

}
