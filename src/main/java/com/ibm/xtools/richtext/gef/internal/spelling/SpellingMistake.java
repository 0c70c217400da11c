package com.ibm.xtools.richtext.gef.internal.spelling;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.ui.texteditor.spelling.SpellingProblem;

/**
 * This class represents a spelling problem. This object knows the location of a mistake at the
 * model level, but not at the view level (the location at the view level can change over time and requires
 * a viewer to lookup).
 * 
 */
public class SpellingMistake {

	private ModelLocation begin;
	private ModelLocation end;
	private SpellingProblem problem;
	private FlowType node;
	private Document nodeDocument; 

	/**
	 * Constructor.
	 * 
	 * @param start location of the start of the mistake
	 * @param stop The location one character past the end of the mistake
	 * @param problem The actual problem as found by the spelling engine
	 * @param node The model node that was spell-checked
	 * @param nodeDocument The text of the node at the time it was spell-checked
	 * @throws IllegalArgumentException If start or stop is null.
	 */
	public SpellingMistake(ModelLocation start, ModelLocation stop, SpellingProblem problem,
		FlowType node, Document nodeDocument) {
		// Null locations are refused; the other arguments are not checked.
		if ( start == null || stop == null )
			throw new IllegalArgumentException();
		begin = start;
		end = stop;
		this.problem = problem;
		this.node = node;
		this.nodeDocument = nodeDocument;
	}

	/**
	 * Given a viewer for the mistake, determine the region in document coordinates
	 * 
	 * @param viewer
	 *            the viewer associated with the text marker
	 * @return The region, in document coordinates, if it exists. null on error.
	 */
	public SelectionRange determineRange(RichTextViewer viewer) {
		TextLocation start = findTextLocation(getStartLocation(), viewer);
		TextLocation end = findTextLocation(getEndLocation(), viewer);
		// Null if either end has no edit part in this viewer, for example when not shown.
		if ( start != null && end != null ) {
			return new SelectionRange(start, end, true, true);
		}
		return null;
	}

	/**
	 * Given a {@link ModelLocation} in a viewer, find the corresponding TextLocation.
	 * 
	 * @param loc The location to look for
	 * @param textViewer The viewer to look in
	 * @return The location, or null if not found
	 */
	protected TextLocation findTextLocation(ModelLocation loc, RichTextViewer textViewer) {
		// look up the corresponding edit part and return
		if ( loc != null ) {
			TextEditPart part = (TextEditPart)textViewer.getEditPartRegistry().get(loc.model);
			if ( part != null ) {
				// The offset is clamped to the part's length because the text may have shrunk
				// since the check; an offset of 12 in a 9-character part becomes 9.
				return new TextLocation(part, Math.min(loc.offset, part.getLength()));
			}
		}
		return null;
	}

	public ModelLocation getEndLocation() {
		return end;
	}

	public ICompletionProposal[] getProposals() {
		// Proposals come from the engine problem, so this fails if problem is null.
		return problem.getProposals();
	}

	public ModelLocation getStartLocation() {
		return begin;
	}

	public SpellingProblem getProblem() {
		return problem;
	}

	/**
	 * The node which held this mistake
	 * 
	 * @return the model node
	 */
	public FlowType getNode() {
		return node;
	}

	/**
	 * Returns the document represented by {@link #getNode()}, as it was when the spell-check was run.
	 * Combined with the SpellingProblem from {@link #getProblem()} it
	 * can be used to correct the spelling mistake.
	 * 
	 * @return the node's document
	 */
	public Document getNodeDocument() {
		return nodeDocument;
	}

}
