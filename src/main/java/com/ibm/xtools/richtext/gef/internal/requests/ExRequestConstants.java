package com.ibm.xtools.richtext.gef.internal.requests;

public interface ExRequestConstants {

	/** Drop the contents of a file */
	public static final Object REQ_FILE_DROP = initReqFileDrop();
	/**
	 * The request type is this string, so requests are matched by equal identity with this
	 * constant.
	 */
	static Object initReqFileDrop() {
		return "drop a file"; //$NON-NLS-1$
	}
	
	/**
	 * temporarily applies highlight to the rich text 
	 */
	public static final Object REQ_HIGHLIGHT = initReqHighlight();
	static Object initReqHighlight() {
		// Same pattern as REQ_FILE_DROP; the value only needs to differ from other request types.
		return  "highlight"; //$NON-NLS-1$
	}

}
