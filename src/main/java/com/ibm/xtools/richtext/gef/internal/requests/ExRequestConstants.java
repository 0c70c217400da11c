package com.ibm.xtools.richtext.gef.internal.requests;

public interface ExRequestConstants {

	/** Drop the contents of a file */
	public static final Object REQ_FILE_DROP = "drop a file"; //$NON-NLS-1$
	
	/**
	 * temporarily applies highlight to the rich text 
	 */
	public static final Object REQ_HIGHLIGHT = "highlight"; //$NON-NLS-1$

}
