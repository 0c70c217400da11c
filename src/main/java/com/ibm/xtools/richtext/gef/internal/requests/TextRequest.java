package com.ibm.xtools.richtext.gef.internal.requests;

import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;

import org.eclipse.gef.Request;

/**
 * A request to change the text of a selection range, sent by the text tool to
 * the part returned by
 * {@link com.ibm.xtools.richtext.gef.internal.tools.TextTool#getTextTarget(SelectionRange, TextRequest)}.
 * The answer is a command, normally a
 * {@link com.ibm.xtools.richtext.gef.internal.commands.NonAppendingEditCommand}
 * whose undo range is the request's range. For {@link #REQ_INSERT} it should
 * be an {@link com.ibm.xtools.richtext.gef.internal.commands.AppendableEditCommand}:
 * the tool joins consecutive typing into one undo step by moving its edits
 * into the previous typing command.
 */
public class TextRequest extends Request {

	/** Insert the request's text at the range, replacing a selection. */
	public static final Object REQ_INSERT = "insert text"; //$NON-NLS-1$

	/** Remove the character before the caret, or the selection. */
	public static final Object REQ_BACKSPACE = "backspace"; //$NON-NLS-1$

	/** Remove the character after the caret, or the selection. */
	public static final Object REQ_DELETE = "delete"; //$NON-NLS-1$

	/** Remove the selected range. */
	public static final Object REQ_REMOVE_RANGE = "remove range"; //$NON-NLS-1$

	/** Split the block at the range (Enter). */
	public static final Object REQ_NEW_LINE = "new line"; //$NON-NLS-1$

	/** Insert a line break at the range (Shift+Enter). */
	public static final Object REQ_LINE_BREAK = "line break"; //$NON-NLS-1$

	/** Indent the blocks of the range (Tab). */
	public static final Object REQ_INDENT = "indent"; //$NON-NLS-1$

	/** Outdent the blocks of the range (Shift+Tab). */
	public static final Object REQ_OUTDENT = "outdent"; //$NON-NLS-1$

	/**
	 * Widen the selection range stored under {@link #DATA_SELECTION_RANGE} in
	 * the extended data; the answering policy puts the widened range back.
	 */
	public static final Object REQ_ADJUST_SELECTION_RANGE = "adjust selection range"; //$NON-NLS-1$

	/** The extended data key of the range of {@link #REQ_ADJUST_SELECTION_RANGE}. */
	public static final Object DATA_SELECTION_RANGE = "selection range"; //$NON-NLS-1$

	/**
	 * Tool code finds the target part from the common ancestor of this range's begin and end
	 * parts, so both must be set.
	 */
	private final SelectionRange range;

	/**
	 * Null for every request made without text; the tool gives text only to REQ_INSERT, one typed
	 * character at a time.
	 */
	private final String text;

	/**
	 * @param type the request type
	 * @param range the range the request applies to
	 */
	public TextRequest(Object type, SelectionRange range) {
		// Requests other than insertion carry no text.
		this(type, range, null);
	}

	/**
	 * @param type the request type
	 * @param range the range the request applies to
	 * @param text the text to insert
	 */
	public TextRequest(Object type, SelectionRange range, String text) {
		super(type);
		this.range = range;
		this.text = text;
	}

	/**
	 * The range as given, the very object passed in; the adjust request's result goes into the
	 * extended data, never here.
	 */
	public SelectionRange getSelectionRange() {
		return range;
	}

	/**
	 * @return the text to insert, or <code>null</code>
	 */
	public String getText() {
		return text;
	}
}
