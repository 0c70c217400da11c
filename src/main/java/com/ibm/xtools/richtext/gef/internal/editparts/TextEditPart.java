package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.xtools.richtext.gef.internal.figures.CaretInfo;
import com.ibm.xtools.richtext.gef.internal.requests.CaretRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SearchResult;

import org.eclipse.gef.GraphicalEditPart;

/**
 * An EditPart which shows text based content and can take part in text
 * selection, caret placement and caret searches.
 */
public interface TextEditPart extends GraphicalEditPart {

	/**
	 * Returns whether the caret may be placed in this part.
	 * 
	 * @return <code>true</code> if the caret can be placed here
	 */
	boolean acceptsCaret();

	/**
	 * Returns the caret geometry for the given offset, or <code>null</code>.
	 * 
	 * @param offset the offset inside this part
	 * @param trailing whether the caret trails the character before the offset
	 * @return the caret placement
	 */
	CaretInfo getCaretPlacement(int offset, boolean trailing);

	/**
	 * Returns the part of the block that contains this part.
	 * 
	 * @return the containing block part, or <code>null</code>
	 */
	TextEditPart getContainingBlock();

	/**
	 * Returns the part of the leaf that follows this part.
	 * 
	 * @param includeSelf whether this part counts when it is a leaf
	 * @param isCrossBlock whether the search may leave the containing block
	 * @return the following leaf part, or <code>null</code>
	 */
	TextEditPart getFollowingLeafNode(boolean includeSelf, boolean isCrossBlock);

	/**
	 * Returns the part of the leaf that precedes this part.
	 * 
	 * @param includeSelf whether this part counts when it is a leaf
	 * @param isCrossBlock whether the search may leave the containing block
	 * @return the preceding leaf part, or <code>null</code>
	 */
	TextEditPart getPrecedingLeafNode(boolean includeSelf, boolean isCrossBlock);

	/**
	 * Returns the length of the content of this part, the highest offset of a
	 * location in it.
	 * 
	 * @return the length
	 */
	int getLength();

	/**
	 * Searches for a text location, filling in the result.
	 * 
	 * @param search the search request
	 * @param result the result to fill in
	 */
	void getTextLocation(CaretRequest search, SearchResult result);

	/**
	 * Returns whether the content of this part may not be changed.
	 * 
	 * @return <code>true</code> if read-only
	 */
	boolean isReadOnly();

	/**
	 * Shows the selection between two offsets of this part. Equal offsets
	 * show no selection.
	 * 
	 * @param begin the begin offset
	 * @param end the end offset
	 */
	void setSelection(int begin, int end);
}
