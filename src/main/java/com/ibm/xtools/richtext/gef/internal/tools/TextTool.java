package com.ibm.xtools.richtext.gef.internal.tools;

import com.ibm.xtools.richtext.gef.internal.commands.AppendableCommandStack;
import com.ibm.xtools.richtext.gef.internal.commands.AppendableEditCommand;
import com.ibm.xtools.richtext.gef.internal.commands.SelectAllCommand;
import com.ibm.xtools.richtext.gef.internal.commands.TabCommand;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.figures.CaretInfo;
import com.ibm.xtools.richtext.gef.internal.requests.CaretRequest;
import com.ibm.xtools.richtext.gef.internal.requests.TextRequest;
import com.ibm.xtools.richtext.gef.internal.util.TextUtilities;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import java.util.Collections;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;

/**
 * A selection tool that edits text: in a {@link RichTextViewer} with a
 * selection range, it turns keys into caret moves ({@link CaretRequest}s
 * answered by the parts) and into edits ({@link TextRequest}s answered by the
 * policies of the part found by {@link #getTextTarget(SelectionRange, TextRequest)}),
 * whose commands it executes on the domain's command stack. Consecutive
 * typing is joined into one undo step. Mouse presses reach the parts' drag
 * trackers as with any selection tool.
 */
public class TextTool extends SelectionTool {

	/**
	 * Forwards each change to handleSelectionChanged, which subclasses override.
	 */
	private final ISelectionChangedListener selectionListener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			handleSelectionChanged();
		}
	};

	/** The viewer whose selection changes are listened to. */
	private EditPartViewer listenedViewer;

	/** The last typing command, which further typing joins. */
	private AppendableEditCommand typing;

	/** The selection range that the last typing left. */
	private SelectionRange typed;

	/** The range that the last extension by keys gave, before a table widened it. */
	private SelectionRange extended;

	/** The range that a table widened the last extension by keys to. */
	private SelectionRange widened;

	public TextTool() {
		super();
	}

	/**
	 * Returns the part that answers the request for the range: the first
	 * target found from the common ancestor of the range's parts upward.
	 * 
	 * @return the target, or <code>null</code> when there is no text target
	 */
	public static TextEditPart getTextTarget(SelectionRange range, TextRequest request) {
		// A part whose target is not a TextEditPart is passed over and the search goes on with its
		// parent; the root's parent ends it.
		EditPart part = ToolUtilities.findCommonAncestor(range.begin.part, range.end.part);
		for (; part != null; part = part.getParent()) {
			EditPart target = part.getTargetEditPart(request);
			if (target instanceof TextEditPart)
				return (TextEditPart)target;
		}
		return null;
	}

	/**
	 * Finds the text location nearest to a point, searching from the part
	 * under it, or from the given part when there is no text part there.
	 */
	public static SearchResult findLocation(EditPartViewer viewer, Point point, TextEditPart fallback) {
		// Only selectable parts are found under the point; when that part is not a text part, the
		// fallback is searched.
		EditPart part = viewer.findObjectAtExcluding(point, Collections.EMPTY_LIST,
			new EditPartViewer.Conditional() {
				public boolean evaluate(EditPart editPart) {
					return editPart.isSelectable();
				}
			});
		CaretRequest search = new CaretRequest();
		search.setType(CaretRequest.LOCATION);
		search.setLocation(point);
		search.isForward = true;
		SearchResult result = new SearchResult();
		(part instanceof TextEditPart ? (TextEditPart)part : fallback).getTextLocation(search, result);
		return result;
	}

	/**
	 * @return the current viewer, or <code>null</code> when there is no textual viewer
	 */
	protected RichTextViewer getTextualViewer() {
		EditPartViewer viewer = getCurrentViewer();
		return viewer instanceof RichTextViewer ? (RichTextViewer)viewer : null;
	}

	/**
	 * Called when the selection of the viewer changes.
	 */
	protected void handleSelectionChanged() {
	}

	/**
	 * Listens to the selection of the current viewer.
	 */
	public void setViewer(EditPartViewer viewer) {
		// The listener moves only when the viewer changes, so it is never added twice to one
		// viewer.
		if (viewer != listenedViewer) {
			if (listenedViewer != null)
				listenedViewer.removeSelectionChangedListener(selectionListener);
			listenedViewer = viewer;
			if (viewer != null)
				viewer.addSelectionChangedListener(selectionListener);
		}
		super.setViewer(viewer);
	}

	/**
	 * Keeps Tab and Enter in the viewer, as keys to edit with.
	 */
	protected void handleKeyTraversed(TraverseEvent event) {
		// Only with a valid range; otherwise Tab and Enter traverse as usual and focus may leave
		// the viewer.
		if (getTextRange() != null
				&& (event.detail == SWT.TRAVERSE_TAB_NEXT || event.detail == SWT.TRAVERSE_TAB_PREVIOUS
						|| event.detail == SWT.TRAVERSE_RETURN)) {
			event.doit = false;
			return;
		}
		super.handleKeyTraversed(event);
	}

	protected boolean handleKeyDown(KeyEvent e) {
		SelectionRange range = getTextRange();
		// Only in the initial state, so keys during a mouse drag are left to the selection tool.
		if (range != null && isInState(STATE_INITIAL) && handleTextKey(range, e))
			return true;
		return super.handleKeyDown(e);
	}

	/**
	 * @return the valid selection range of a textual viewer, or <code>null</code>
	 */
	private SelectionRange getTextRange() {
		RichTextViewer viewer = getTextualViewer();
		SelectionRange range = viewer == null ? null : viewer.getSelectionRange();
		return range != null && range.isValid() ? range : null;
	}

	private boolean handleTextKey(SelectionRange range, KeyEvent e) {
		boolean shift = (e.stateMask & SWT.SHIFT) != 0;
		boolean mod1 = (e.stateMask & SWT.MOD1) != 0;
		switch (e.keyCode) {
		case SWT.ARROW_LEFT:
		case SWT.ARROW_RIGHT:
			boolean right = e.keyCode == SWT.ARROW_RIGHT;
			// Without Shift a non-empty selection collapses to its right or left end instead of
			// moving: with 2 to 5 selected, Right puts the caret at 5.
			if (!shift && !range.isEmpty()) {
				TextLocation end = right ? range.end : range.begin;
				getTextualViewer().setSelectionRange(new SelectionRange(end, end, true, range.trailing));
			} else {
				move(range, mod1 ? CaretRequest.WORD_BOUNDARY : CaretRequest.COLUMN, right, shift);
			}
			return true;
		case SWT.ARROW_UP:
		case SWT.ARROW_DOWN:
			move(range, CaretRequest.ROW, e.keyCode == SWT.ARROW_DOWN, shift);
			return true;
		case SWT.HOME:
		case SWT.END:
			move(range, mod1 ? CaretRequest.DOCUMENT : CaretRequest.LINE_BOUNDARY, e.keyCode == SWT.END,
				shift);
			return true;
		case SWT.PAGE_UP:
		case SWT.PAGE_DOWN:
			movePage(range, e.keyCode == SWT.PAGE_DOWN, shift);
			return true;
		}
		// GTK gives Ctrl+I, Ctrl+H and Ctrl+M the characters of Tab, Backspace and Enter: with Ctrl alone
		// no character edits.
		char character = (e.stateMask & (SWT.CTRL | SWT.ALT)) == SWT.CTRL ? 0 : e.character;
		switch (character) {
		case SWT.BS:
			// With a selection, Backspace and Delete both remove the range.
			edit(new TextRequest(range.isEmpty() ? TextRequest.REQ_BACKSPACE : TextRequest.REQ_REMOVE_RANGE,
				range));
			return true;
		case SWT.DEL:
			edit(new TextRequest(range.isEmpty() ? TextRequest.REQ_DELETE : TextRequest.REQ_REMOVE_RANGE,
				range));
			return true;
		case SWT.CR:
		case SWT.LF:
			edit(new TextRequest(shift ? TextRequest.REQ_LINE_BREAK : TextRequest.REQ_NEW_LINE, range));
			return true;
		case SWT.TAB:
			tab(range, !shift);
			return true;
		}
		// Checked before typing: with MOD1 as Command the character 'a' is not zeroed and would
		// otherwise be typed.
		if (mod1 && e.keyCode == 'a') {
			new SelectAllCommand(getTextualViewer()).execute();
			return true;
		}
		// Control characters below space are not typed; the key goes on to the selection tool.
		if (character >= ' ') {
			type(range, String.valueOf(e.character));
			return true;
		}
		return false;
	}

	/**
	 * Moves the caret to the location that a search from it finds,
	 * extending the selection if asked.
	 */
	private void move(SelectionRange range, Object type, boolean forward, boolean extend) {
		// Keys go on extending the range from before the widening, as the mouse extends from its press.
		if (extend && range == widened)
			range = extended;
		TextLocation caret = range.getCaretLocation();
		CaretRequest search = new CaretRequest();
		search.setType(type);
		search.isForward = forward;
		search.where = caret;
		// Without a placement the request has no point, and parts search from where alone.
		CaretInfo info = caret.part.getCaretPlacement(caret.offset, range.trailing);
		if (info != null)
			search.setLocation(new Point(info.getX(), info.getBaseline()));
		SearchResult result = new SearchResult();
		caret.part.getTextLocation(search, result);
		select(range, result, extend);
	}

	/**
	 * Scrolls a page and puts the caret at the location now at its place on
	 * the screen.
	 */
	private void movePage(SelectionRange range, boolean down, boolean extend) {
		TextLocation caret = range.getCaretLocation();
		CaretInfo info = caret.part.getCaretPlacement(caret.offset, range.trailing);
		if (info == null)
			return;
		FigureCanvas canvas = (FigureCanvas)getTextualViewer().getControl();
		// One page is the client area's height: with 400 pixels visible, Page Down scrolls by 400.
		int page = canvas.getClientArea().height;
		canvas.scrollToY(canvas.getViewport().getViewLocation().y + (down ? page : -page));
		// Lays the figures out at the new scroll position before searching under the point.
		canvas.getLightweightSystem().getUpdateManager().performValidation();
		// The same point in the control as the old caret now shows text a page further on.
		select(range, findLocation(getTextualViewer(), new Point(info.getX(), info.getBaseline()), caret.part),
			extend);
	}

	/**
	 * Puts the caret at the location found: a collapsed range, or one from
	 * the selection's anchor when extending.
	 */
	private void select(SelectionRange range, SearchResult result, boolean extend) {
		TextLocation loc = result.location;
		if (loc == null)
			return;
		SelectionRange next;
		if (!extend) {
			next = new SelectionRange(loc, loc, true, result.trailing);
		} else {
			// The anchor is the end that does not hold the caret.
			TextLocation anchor = range.isForward ? range.begin : range.end;
			next = TextUtilities.isForward(anchor, loc) ? new SelectionRange(anchor, loc, true, result.trailing)
					: new SelectionRange(loc, anchor, false, result.trailing);
		}
		// As with the mouse, a range over several parts may have to cover whole cells.
		extended = next;
		// Both ranges are kept so the next Shift key can restart from the range before widening.
		widened = next.begin.part == next.end.part ? next : SelectionRangeDragTracker.adjust(next);
		getTextualViewer().setSelectionRange(widened);
	}

	/**
	 * Tab moves to the next table cell, or indents where there is none;
	 * Shift+Tab goes back or outdents.
	 */
	private void tab(SelectionRange range, boolean forward) {
		TextLocation caret = range.getCaretLocation();
		CaretRequest search = new CaretRequest();
		search.setType(CaretRequest.TAB_BOUNDARY);
		search.isForward = forward;
		search.where = caret;
		SearchResult result = new SearchResult();
		caret.part.getTextLocation(search, result);
		// A cell found in that direction takes the caret; otherwise the range is indented or
		// outdented.
		if (result.location != null)
			select(range, result, false);
		else
			execute(new TabCommand(range, forward ? TextRequest.REQ_INDENT : TextRequest.REQ_OUTDENT));
	}

	/**
	 * Inserts the text, joining the command to the previous typing when
	 * nothing happened in between.
	 */
	private void type(SelectionRange range, String text) {
		Command command = getTextCommand(new TextRequest(TextRequest.REQ_INSERT, range, text));
		// An insertion that cannot run changes nothing, and the typing state is kept.
		if (command == null || !command.canExecute())
			return;
		CommandStack stack = getDomain().getCommandStack();
		// Joins only when the range is the very object the last typing left (any other selection
		// change replaces it), the stack can append, the typing command is still on top of the
		// undo stack, and nothing waits to be redone.
		if (command instanceof AppendableEditCommand && range == typed && stack instanceof AppendableCommandStack
				&& stack.getUndoCommand() == typing && stack.getRedoCommand() == null) {
			// The new command itself is never executed; its edits run as part of the earlier
			// typing command.
			typing.appendEdits((AppendableEditCommand)command);
			((AppendableCommandStack)stack).executePending(typing);
		} else {
			stack.execute(command);
			// Any other command ends the chain: the next keystroke starts a new undo step.
			typing = command instanceof AppendableEditCommand ? (AppendableEditCommand)command : null;
		}
		// Read after execution, because the viewer sets the command's range when the stack reports
		// the command; the next keystroke must match this object.
		typed = getTextualViewer().getSelectionRange();
	}

	private void edit(TextRequest request) {
		execute(getTextCommand(request));
	}

	private void execute(Command command) {
		if (command != null && command.canExecute())
			getDomain().getCommandStack().execute(command);
	}

	private static Command getTextCommand(TextRequest request) {
		TextEditPart target = getTextTarget(request.getSelectionRange(), request);
		return target == null ? null : target.getCommand(request);
	}
}
