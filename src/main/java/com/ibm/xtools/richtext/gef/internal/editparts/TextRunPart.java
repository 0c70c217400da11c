package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.icu.text.BreakIterator;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.editpolicies.WordSelectionPolicy;

import org.eclipse.emf.ecore.EObject;

/**
 * The EditPart of a {@link TextRun}. It also holds the word boundary helpers
 * that the other leaf parts share; its figure is made and filled by the
 * inherited <code>createFig()</code> and <code>refreshVisuals(TextFlow, FlowLeaf)</code>.
 */
public class TextRunPart extends AbstractFlowLeafPart<TextRun> {

	/**
	 * Word iterator shared by the leaf parts, created on first use. Its text is
	 * set before each use.
	 */
	static BreakIterator wordIterator;

	public TextRunPart(EObject model) {
		super(model);
	}

	/**
	 * Maps an offset in a node to the same position in the flattened text of
	 * the block holding the node.
	 */
	static int makeRelative(int offset, FlowType model, FlowContainer block) {
		// For example, a node starting at absolute 12 in a block starting at 10 maps offset 3 to
		// 5.
		return model.translateToAbsolute(offset) - block.translateToAbsolute(0);
	}

	/**
	 * @return the first word boundary after the offset, or
	 *         <code>BreakIterator.DONE</code> when the offset is at or past the
	 *         limit, the length of the iterator's text
	 */
	static int following(BreakIterator it, int offset, int limit) {
		if (offset >= limit)
			return BreakIterator.DONE;
		// A negative offset is raised to 0 so the iterator always gets an offset inside its text.
		return it.following(Math.max(offset, 0));
	}

	/**
	 * @return the last word boundary before the offset, or
	 *         <code>BreakIterator.DONE</code> when the offset is at the start
	 */
	static int preceding(BreakIterator it, int offset, int limit) {
		if (offset <= 0)
			return BreakIterator.DONE;
		// An offset past the limit is lowered to it, so the search starts from the end of the
		// text.
		return it.preceding(Math.min(offset, limit));
	}

	/**
	 * Installs the policy that widens selections to whole words.
	 */
	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		// The inherited policies are kept, and word selection is added for runs.
		installEditPolicy(WordSelectionPolicy.KEY, new WordSelectionPolicy());
	}
}
