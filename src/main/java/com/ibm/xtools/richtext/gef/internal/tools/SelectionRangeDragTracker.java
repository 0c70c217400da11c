package com.ibm.xtools.richtext.gef.internal.tools;

import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.requests.TextRequest;
import com.ibm.xtools.richtext.gef.internal.util.TableUtil;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import org.eclipse.gef.tools.SimpleDragTracker;

/**
 * Selects text with the mouse: a press puts the caret at the location under
 * the pointer, a drag selects from there to the pointer, and a double-click
 * widens the selection through the parts that answer
 * {@link TextRequest#REQ_ADJUST_SELECTION_RANGE} (whole words, whole cells).
 */
public abstract class SelectionRangeDragTracker extends SimpleDragTracker {

	/**
	 * The part searched when the pointer is over no text part.
	 */
	private final TextEditPart source;

	/** The location of the press. */
	private TextLocation anchor;

	public SelectionRangeDragTracker(TextEditPart source) {
		this.source = source;
	}

	/**
	 * @return whether <code>one</code> comes before or at <code>two</code> in
	 *         document order
	 */
	protected abstract boolean isLessThan(TextLocation one, TextLocation two);

	protected String getCommandName() {
		return REQ_SELECTION;
	}

	protected boolean handleButtonDown(int button) {
		// Only button 1 in a rich text viewer sets the anchor; any other press leaves it as it
		// was.
		if (button == 1 && getCurrentViewer() instanceof RichTextViewer) {
			SearchResult result = TextTool.findLocation(getCurrentViewer(), getLocation(), source);
			anchor = result.location;
			// When no location is found the anchor stays null and drags do nothing.
			if (anchor != null)
				select(new SelectionRange(anchor, anchor, true, result.trailing));
		}
		return super.handleButtonDown(button);
	}

	protected boolean handleDragInProgress() {
		if (anchor == null)
			return true;
		SearchResult result = TextTool.findLocation(getCurrentViewer(), getLocation(), source);
		TextLocation current = result.location;
		if (current != null) {
			// The anchor becomes begin or end by document order; a backward range puts the caret
			// at begin, under the pointer.
			SelectionRange range = isLessThan(anchor, current) ? new SelectionRange(anchor, current, true,
				result.trailing) : new SelectionRange(current, anchor, false, result.trailing);
			// A range over several parts may have to cover whole cells.
			select(range.begin.part == range.end.part ? range : adjust(range));
		}
		return true;
	}

	protected boolean handleDoubleClick(int button) {
		if (button == 1 && getCurrentViewer() instanceof RichTextViewer) {
			SelectionRange range = ((RichTextViewer)getCurrentViewer()).getSelectionRange();
			// The whole word under the pointer, without the white space after it.
			if (range != null)
				select(adjust(range).getContracted());
		}
		return true;
	}

	protected boolean handleButtonUp(int button) {
		// Only a drag finishes here; a plain click keeps the caret that the press set.
		if (stateTransition(STATE_DRAG | STATE_DRAG_IN_PROGRESS, STATE_TERMINAL))
			handleFinished();
		return true;
	}

	/**
	 * Returns the range as widened by the part that answers the adjust
	 * request for it, or the range itself. A range that enters or leaves a
	 * table has its common ancestor outside the table: the table widens it.
	 */
	static SelectionRange adjust(SelectionRange range) {
		// The answering policy replaces the range in the extended data, and the value read back is
		// the result; when no part answers, the range itself comes back.
		TextRequest request = new TextRequest(TextRequest.REQ_ADJUST_SELECTION_RANGE, range);
		request.getExtendedData().put(TextRequest.DATA_SELECTION_RANGE, range);
		TextEditPart target = TextTool.getTextTarget(range, request);
		// A table holding either end answers when no target is found from the common ancestor.
		if (target == null)
			target = TableUtil.getTable(range.begin.part);
		if (target == null)
			target = TableUtil.getTable(range.end.part);
		if (target != null)
			target.getCommand(request);
		return (SelectionRange)request.getExtendedData().get(TextRequest.DATA_SELECTION_RANGE);
	}

	private void select(SelectionRange range) {
		((RichTextViewer)getCurrentViewer()).setSelectionRange(range);
	}
}
