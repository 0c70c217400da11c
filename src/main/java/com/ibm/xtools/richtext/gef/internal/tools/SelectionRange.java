package com.ibm.xtools.richtext.gef.internal.tools;

import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.util.TextUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A range of text between two locations. <code>begin</code> comes before or
 * at <code>end</code> in document order; the caret is at <code>end</code> when
 * <code>isForward</code>, otherwise at <code>begin</code>.
 */
public class SelectionRange {

	public final TextLocation begin;

	public final TextLocation end;

	public final boolean isForward;

	/** The trailing flag of the caret, as passed to getCaretPlacement. */
	public final boolean trailing;

	public SelectionRange(TextLocation begin, TextLocation end, boolean isForward, boolean trailing) {
		this.begin = begin;
		this.end = end;
		this.isForward = isForward;
		this.trailing = trailing;
	}

	/**
	 * Returns whether the location lies between begin and end, both included.
	 */
	public boolean contains(TextLocation loc) {
		// An empty range contains its own location, since both bounds are included.
		return TextUtilities.isForward(begin, loc) && TextUtilities.isForward(loc, end);
	}

	public TextLocation getCaretLocation() {
		return isForward ? end : begin;
	}

	/**
	 * Returns the range with its ends pulled inward over white space and over
	 * leaf boundaries, so that each end lies in the leaf holding the first or
	 * last selected character. A range holding only white space is pulled
	 * over leaf boundaries only; an empty range is returned as it is.
	 */
	public SelectionRange getContracted() {
		if (isEmpty())
			return this;
		// Pulling over white space first; if that closes the range (for example a selection of
		// only spaces), the range is pulled over leaf boundaries only, so a selection is not lost.
		SelectionRange range = contract(true);
		return range.isEmpty() ? contract(false) : range;
	}

	private SelectionRange contract(boolean overSpaces) {
		TextLocation b = begin;
		TextLocation e = end;
		// Begin stops once it meets end, so it never passes it.
		while (!b.equals(e)) {
			// Begin at or past the end of its leaf moves to offset 0 of the following leaf; at the
			// last leaf it stays.
			if (b.offset >= b.part.getLength()) {
				TextEditPart next = b.part.getFollowingLeafNode(false, true);
				if (next == null)
					break;
				b = new TextLocation(next, 0);
			} else if (overSpaces && isSpace(b.part, b.offset)) {
				b = new TextLocation(b.part, b.offset + 1);
			} else {
				break;
			}
		}
		// End moves back the same way, to the length of the preceding leaf, and never passes the
		// new begin.
		while (!e.equals(b)) {
			if (e.offset <= 0) {
				TextEditPart previous = e.part.getPrecedingLeafNode(false, true);
				if (previous == null)
					break;
				e = new TextLocation(previous, previous.getLength());
			} else if (overSpaces && isSpace(e.part, e.offset - 1)) {
				e = new TextLocation(e.part, e.offset - 1);
			} else {
				break;
			}
		}
		// Direction and trailing flag are kept.
		return new SelectionRange(b, e, isForward, trailing);
	}

	private static boolean isSpace(TextEditPart part, int offset) {
		// Only TextRun models have characters to test; any other leaf counts as non-space and
		// stops the pull.
		Object model = part.getModel();
		return model instanceof TextRun
				&& Character.isWhitespace(((TextRun)model).getText().charAt(offset));
	}

	/**
	 * Returns the distinct parts of the innermost blocks holding the leaves of
	 * the range.
	 */
	public Collection<TextEditPart> getInnermostBlocks() {
		// A list keeps blocks in the order first met, without duplicates; leaves without a block
		// are skipped.
		List<TextEditPart> blocks = new ArrayList<TextEditPart>();
		for (TextEditPart leaf : getLeafParts()) {
			TextEditPart block = leaf.getContainingBlock();
			if (block != null && !blocks.contains(block))
				blocks.add(block);
		}
		return blocks;
	}

	/**
	 * Returns the leaf parts from the begin part to the end part, both
	 * included, in document order.
	 */
	public List<TextEditPart> getLeafParts() {
		List<TextEditPart> leaves = new ArrayList<TextEditPart>();
		TextEditPart last = end.part.getPrecedingLeafNode(true, true);
		TextEditPart leaf = begin.part.getFollowingLeafNode(true, true);
		// Stops at the end part's leaf; if it is never met, the walk goes on until no leaf
		// follows.
		while (leaf != null) {
			leaves.add(leaf);
			if (leaf == last)
				break;
			leaf = leaf.getFollowingLeafNode(false, true);
		}
		return leaves;
	}

	/**
	 * Returns the parts covered by the range: its leaf parts.
	 */
	public List<TextEditPart> getSelectedParts() {
		return getLeafParts();
	}

	/**
	 * Returns whether begin and end lie in different blocks.
	 */
	public boolean isCrossBlock() {
		// Compared by reference; two ends both without a block count as the same block.
		return begin.part.getContainingBlock() != end.part.getContainingBlock();
	}

	/**
	 * Returns whether begin and end are the same position.
	 */
	public boolean isEmpty() {
		return begin.equals(end);
	}

	/**
	 * Returns whether a part of the range is read-only.
	 */
	public boolean isReadOnly() {
		// Stops at the first read-only leaf.
		for (TextEditPart leaf : getLeafParts()) {
			if (leaf.isReadOnly())
				return true;
		}
		return false;
	}

	/**
	 * Returns whether both ends are still in live parts, within their bounds.
	 */
	public boolean isValid() {
		return isValid(begin) && isValid(end);
	}

	private static boolean isValid(TextLocation loc) {
		// A removed part is inactive or has lost its viewer. Offsets from 0 to the length are
		// valid; the length is the position after the last character.
		return loc.part.isActive() && loc.part.getViewer() != null && loc.offset >= 0
				&& loc.offset <= loc.part.getLength();
	}
}
