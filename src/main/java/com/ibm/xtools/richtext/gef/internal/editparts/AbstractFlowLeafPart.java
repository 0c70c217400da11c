package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.icu.text.BreakIterator;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.gef.internal.figures.CaretInfo;
import com.ibm.xtools.richtext.gef.internal.figures.FlowBorder;
import com.ibm.xtools.richtext.gef.internal.figures.TextFlow;
import com.ibm.xtools.richtext.gef.internal.figures.TextRunBorder;
import com.ibm.xtools.richtext.gef.internal.miniedits.ApplyStyle;
import com.ibm.xtools.richtext.gef.internal.requests.CaretRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SearchResult;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EObject;

/**
 * Base EditPart of the leaves drawn as text: a {@link TextFlow} holding the
 * leaf's flattened text. It places the caret in that text and answers caret
 * searches from the lines of the flow.
 * <p>
 * Caret offsets are positions between characters, from 0 to the length. A
 * trailing caret is drawn after the character before its offset, which tells
 * the end of a wrapped line from the start of the next one.
 */
public abstract class AbstractFlowLeafPart<TEObject extends FlowLeaf>
		extends FlowTypePart<TEObject> {

	public AbstractFlowLeafPart(EObject model) {
		super(model);
	}

	/**
	 * Creates the text flow of a leaf.
	 */
	protected static TextFlow createFig() {
		return new TextFlow();
	}

	/**
	 * Shows the flattened text of the leaf in the figure.
	 */
	protected static void refreshVisuals(TextFlow fig, FlowLeaf model) {
		StringBuilder text = new StringBuilder();
		// Passing the full length fills the builder with the leaf's whole flattened text, so the
		// figure always shows all of it.
		model.getText(text, 0, model.getTextLength());
		fig.setText(text.toString());
		// Text inside a subscript or superscript is drawn lowered or raised.
		fig.setSubscript(ApplyStyle.hasStyle(model, RichtextPackage.eINSTANCE.getSubscript()));
		fig.setSuperscript(ApplyStyle.hasStyle(model, RichtextPackage.eINSTANCE.getSuperscript()));
	}

	/**
	 * Returns the border marking this leaf in debug mode.
	 */
	protected FlowBorder createDebugBorder() {
		return new TextRunBorder();
	}

	@Override
	protected IFigure createFigure() {
		return createFig();
	}

	/**
	 * A trailing caret at offset n is drawn after character n - 1; for example, offset 3 trailing
	 * uses character 2. Offset 0 has no character before it, so it is always placed leading.
	 */
	public CaretInfo getCaretPlacement(int offset, boolean trailing) {
		if (trailing && offset > 0)
			return getFigure().getCaretPlacement(offset - 1, true);
		return getFigure().getCaretPlacement(offset, false);
	}

	@Override
	public TextFlow getFigure() {
		return (TextFlow)super.getFigure();
	}

	@Override
	public TextEditPart getParent() {
		return (TextEditPart)super.getParent();
	}

	/**
	 * @see com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart#getTextLocation(CaretRequest,
	 *      SearchResult)
	 */
	public void getTextLocation(CaretRequest search, SearchResult result) {
		Object type = search.getType();
		if (type == CaretRequest.COLUMN)
			searchColumn(search, result);
		else if (type == CaretRequest.WORD_BOUNDARY)
			searchWordBoundary(search, result);
		else if (type == CaretRequest.LOCATION)
			searchLocation(search, result);
		else if (search.isRecursive && type == CaretRequest.ROW)
			searchRow(search, result);
		else if (search.isRecursive && type == CaretRequest.LINE_BOUNDARY)
			searchLineBoundary(search, result);
		else
			getParent().getTextLocation(search, result);
	}

	/**
	 * Moves one position. Entering from outside lands on the near edge;
	 * stepping in from a neighbour moves one character in.
	 */
	protected void searchColumn(CaretRequest search, SearchResult result) {
		int length = getLength();
		int offset;
		// Three cases. A direct step moves one position from the reference offset. A search
		// entering from outside lands on the near edge, 0 or length. A search stepping in from a
		// neighbour lands one character in, because the neighbour's end and this leaf's 0 are the
		// same position.
		if (!search.isRecursive)
			offset = search.where.offset + (search.isForward ? 1 : -1);
		else if (search.isInto)
			offset = search.isForward ? 0 : length;
		else
			offset = search.isForward ? 1 : length - 1;
		// A recursive search returns with no result here, so the container goes on to its next
		// child.
		if (offset < 0 || offset > length) {
			// An empty leaf cannot be stepped over; the parent tries what follows.
			if (!search.isRecursive)
				getParent().getTextLocation(search, result);
			return;
		}
		result.location = new TextLocation(this, offset);
		// Entering forward lands leading at 0, and entering backward lands trailing at the length.
		// Otherwise the caret trails exactly when moving forward.
		result.trailing = search.isRecursive && search.isInto ? !search.isForward
				: search.isForward;
		result.bestMatchFound = true;
	}

	/**
	 * Finds the start (backward) or the end (forward) of this leaf's part of
	 * the line whose baseline is the search point's y.
	 */
	protected void searchLineBoundary(CaretRequest search, SearchResult result) {
		Point where = search.getLocation().getCopy();
		getFigure().translateToRelative(where);
		int offset = search.isForward ? getFigure().getLastOffsetForLine(where.y)
				: getFigure().getFirstOffsetForLine(where.y);
		if (offset != -1) {
			// The forward search gets the index of the last character, and + 1 is the position
			// after it. Marking it trailing keeps the caret at the end of this line rather than at
			// the start of the next.
			result.location = new TextLocation(this, search.isForward ? offset + 1 : offset);
			result.trailing = search.isForward;
		}
	}

	/**
	 * Finds the location nearest to the search point; the search ends on an
	 * exact hit.
	 */
	protected void searchLocation(CaretRequest search, SearchResult result) {
		Point pt = search.getLocation().getCopy();
		getFigure().translateToRelative(pt);
		int[] trailing = new int[1];
		int offset = getFigure().getOffset(pt, trailing, result.proximity);
		if (offset != -1) {
			result.location = new TextLocation(this, offset + trailing[0]);
			result.trailing = trailing[0] == 1;
			// The figure stores the distance to the hit in the proximity, so only a zero-by-zero
			// distance counts as exact.
			result.bestMatchFound = result.proximity.width == 0
					&& result.proximity.height == 0;
		}
		// Moving the reference to the far edge lets the parent go on past this leaf in the search
		// direction.
		if (!result.bestMatchFound && !search.isRecursive) {
			search.setReferenceTextLocation(this, search.isForward ? getLength() : 0);
			getParent().getTextLocation(search, result);
		}
	}

	/**
	 * Finds the location on the next line below (forward) or above the search
	 * point that is nearest to it. A line farther than the best one so far
	 * ends the search.
	 */
	protected void searchRow(CaretRequest search, SearchResult result) {
		Point where = search.getLocation().getCopy();
		getFigure().translateToRelative(where);
		int[] trailing = new int[1];
		int offset = getFigure().getNextOffset(where, search.isForward, trailing);
		if (offset == -1)
			return;
		offset += trailing[0];
		CaretInfo info = getCaretPlacement(offset, trailing[0] == 1);
		int vDistance = Math.abs(info.getBaseline() - search.getLocation().y);
		// The proximity holds the best distance found so far. Because lines are visited in search
		// order, a line farther than the best one means no later line can be nearer.
		if (vDistance > result.proximity.height) {
			// Too far away, impossible to satisfy.
			result.bestMatchFound = true;
			return;
		}
		int hDistance = Math.abs(info.getX() - search.getLocation().x);
		// A nearer line always wins; on an equally near line, only a smaller horizontal distance
		// wins.
		if (vDistance < result.proximity.height || hDistance < result.proximity.width) {
			result.location = new TextLocation(this, offset);
			result.trailing = trailing[0] == 1;
			result.proximity.width = hDistance;
			result.proximity.height = vDistance;
		}
	}

	/**
	 * Finds the previous or next word boundary in the text of the containing
	 * block, skipping boundaries before white space. Entering from outside
	 * lands on the near edge; a block without a further boundary hands the
	 * search to the parent.
	 */
	protected void searchWordBoundary(CaretRequest search, SearchResult result) {
		// A search whose reference is in another part either lands on this leaf's near edge, or
		// gives nothing and lets the caller carry on.
		if (search.where.part != this) {
			if (search.isInto) {
				result.location = new TextLocation(this, search.isForward ? 0 : getLength());
				result.trailing = !search.isForward;
				result.bestMatchFound = true;
			}
			return;
		}
		FlowContainer block = getModel().getContainingBlock();
		// The searched text stops one character short of the block's text length, and this limit
		// is where following() returns DONE.
		int blockLength = block.getTextLength() - 1;
		StringBuilder builder = new StringBuilder();
		block.getText(builder, 0, blockLength);
		String text = builder.toString();
		// All leaf parts share this iterator, so its text must be set right before each use, as
		// the next line does.
		if (TextRunPart.wordIterator == null)
			TextRunPart.wordIterator = BreakIterator.getWordInstance();
		TextRunPart.wordIterator.setText(text);
		// The caret offset is leaf-relative and must be turned into an offset in the block's text
		// before the iterator can use it.
		int offset = TextRunPart.makeRelative(search.where.offset, getModel(), block);
		// This loop skips boundaries that sit before white space. In "ab cd", going forward from 0
		// gives boundary 2, which is before the space, and then 3. The loop also stops at 0, at
		// the limit, or on DONE (-1).
		do {
			offset = search.isForward ? TextRunPart.following(TextRunPart.wordIterator,
					offset, blockLength) : TextRunPart.preceding(TextRunPart.wordIterator,
					offset, blockLength);
		} while (offset > 0 && offset < blockLength
				&& Character.isWhitespace(text.charAt(offset)));
		if (offset != BreakIterator.DONE) {
			ModelLocation loc = block.mapToModel(offset, offset < blockLength);
			// The boundary may lie in another leaf of the block, so the part is looked up from the
			// model the location maps to.
			result.location = new TextLocation((TextEditPart)getViewer()
					.getEditPartRegistry().get(loc.model), loc.offset);
			result.trailing = false;
			result.bestMatchFound = true;
		} else if (!search.isRecursive) {
			getParent().getTextLocation(search, result);
		}
	}

	/**
	 * Shows the leaf's text, and the debug border in debug mode.
	 */
	@Override
	protected void refreshVisuals() {
		refreshVisuals(getFigure(), getModel());
		boolean debug = inDebugMode();
		// The border is set only when debug mode and the current border disagree.
		if (debug && getFigure().getBorder() == null)
			getFigure().setBorder(createDebugBorder());
		else if (!debug && getFigure().getBorder() != null)
			getFigure().setBorder(null);
	}
}
