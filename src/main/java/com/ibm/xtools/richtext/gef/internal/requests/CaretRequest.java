package com.ibm.xtools.richtext.gef.internal.requests;

import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;

import org.eclipse.gef.requests.LocationRequest;

/**
 * A request to search for a text location, such as the location one column,
 * one row or one word away from the caret, or the one nearest to a point. It
 * is passed to {@link TextEditPart#getTextLocation(CaretRequest, com.ibm.xtools.richtext.gef.internal.tools.SearchResult)}.
 * The location is a point in absolute coordinates: for caret moves, the x and
 * the baseline of the caret.
 */
public class CaretRequest extends LocationRequest {

	/** The location nearest to the request's point. */
	public static final Object LOCATION = "caret location"; //$NON-NLS-1$

	/** The location on the previous or next visual line, at the same x. */
	public static final Object ROW = "caret row"; //$NON-NLS-1$

	/** The start or end of the visual line. */
	public static final Object LINE_BOUNDARY = "caret line boundary"; //$NON-NLS-1$

	/** The location one position left or right. */
	public static final Object COLUMN = "caret column"; //$NON-NLS-1$

	/** The previous or next word boundary. */
	public static final Object WORD_BOUNDARY = "caret word boundary"; //$NON-NLS-1$

	/** The start or end of the document. */
	public static final Object DOCUMENT = "caret document"; //$NON-NLS-1$

	/** The previous or next table cell. */
	public static final Object TAB_BOUNDARY = "caret tab boundary"; //$NON-NLS-1$

	/** Whether the search goes right, down or to the next item. */
	public boolean isForward;

	/** Whether the search enters a part from outside. */
	public boolean isInto;

	/** Whether the request was passed down from a parent to its children. */
	public boolean isRecursive;

	/** The reference location of the search, normally the caret. */
	public TextLocation where;

	/**
	 * Moves the reference location of the search.
	 * 
	 * @param part the part
	 * @param offset the offset in the part
	 */
	public void setReferenceTextLocation(TextEditPart part, int offset) {
		where = new TextLocation(part, offset);
	}
}
