package com.ibm.xtools.richtext.gef.internal.util;

import com.ibm.xtools.richtext.emf.FlowContainer;

/**
 * A wrapper class for the contents copied on the clipboard; this includes the
 * faux block necessary to paste the contents as well as whether or not the
 * copied range lies within a single block and whether or not the document's
 * ids were copied as well.
 */
public class CopyContents {

	// Full block necessary to paste
	private FlowContainer fullBlock;
	
	// True if this is intra-block
	private boolean inSameBlock;
	
	// True if the ID's correspond in the copy
	private boolean hasIDs;

	
	/**
	 * Returns the copied block to paste, or null until setFullBlock has been called.
	 */
	public FlowContainer getFullBlock()
	{
		return fullBlock;
	}
	
	/**
	 * True when the copied range began and ended inside the same containing block.
	 */
	public boolean isIntraBlock()
	{
		return inSameBlock;
	}
	
	public void setFullBlock(FlowContainer fullblock)
	{
		fullBlock = fullblock;
	}
	
	public void setIntraBlock(boolean intra)
	{
		inSameBlock = intra;
	}
	
	/**
	 * <code>true</code> if IDs were also copied
	 */
	public boolean hasIDs() {
		return hasIDs;
	}
	
	/**
	 * Set to <code>true</code> if IDs were also copied
	 */
	public void setHasIDs(boolean idsCopied) {
		hasIDs = idsCopied;
	}
}
