package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.gef.internal.figures.CaretInfo;
import com.ibm.xtools.richtext.gef.internal.requests.CaretRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SearchResult;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;

/**
 * FlowContainerPart is the base EditPart for all EditParts whose model holds
 * other text based entities. Its children are the parts of the model's
 * children, and caret searches that its children cannot answer are carried
 * on through its other children and its parent.
 */
public abstract class FlowContainerPart<TEObject extends FlowContainer>
		extends FlowTypePart<TEObject> {

	public FlowContainerPart(EObject model) {
		super(model);
	}

	/**
	 * Places the caret at the start of the child at the offset, or at the end
	 * of the last child when the offset is the number of children. Returns
	 * null when there is no child.
	 * 
	 * @see com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart#getCaretPlacement(int,
	 *      boolean)
	 */
	public CaretInfo getCaretPlacement(int offset, boolean trailing) {
		List children = getChildren();
		if (children.isEmpty())
			return null;
		// The offset counts children. With 3 children, offset 1 gives child 1 at 0, and offset 3
		// gives child 2 at its length.
		TextEditPart child = (TextEditPart)children.get(Math.min(offset,
				children.size() - 1));
		return child.getCaretPlacement(offset < children.size() ? 0 : child
				.getLength(), trailing);
	}

	/**
	 * Returns the live list of the model's children, so that parts may add
	 * missing content to the model.
	 */
	protected List getModelChildren() {
		return getModel().getChildren();
	}

	/**
	 * @return the parent as a TextEditPart, or null when the parent is not one
	 *         (the root)
	 */
	protected TextEditPart getTextParent() {
		EditPart parent = getParent();
		return parent instanceof TextEditPart ? (TextEditPart)parent : null;
	}

	/**
	 * A recursive search goes through the children in the direction of the
	 * search. A block answers line, row and location searches from its
	 * children; other searches go on through the children after (or before)
	 * the reference location and then through the parent.
	 * 
	 * @see com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart#getTextLocation(CaretRequest,
	 *      SearchResult)
	 */
	public void getTextLocation(CaretRequest search, SearchResult result) {
		if (search.isRecursive) {
			// A recursive search walks all children from the edge in its direction, with no
			// reference child.
			searchChildren(search, result, -1);
			return;
		}
		Object type = search.getType();
		boolean block = getModel() instanceof BlockEntity;
		int index = indexOfChildHolding(search);
		if (block
				&& (type == CaretRequest.LINE_BOUNDARY
						|| type == CaretRequest.LOCATION || type == CaretRequest.ROW)) {
			// A row search from a whole child block only looks past that block; any
			// other search looks at every line of this block.
			boolean fromBlock = type == CaretRequest.ROW && index != -1
					&& ((EditPart)getChildren().get(index)).getModel() instanceof BlockEntity;
			searchRecursively(search, result, fromBlock ? index : -1);
			// A row search that found nothing goes on to the parent so that rows outside this
			// block are tried. Other block searches stop here even without a location.
			if (type != CaretRequest.ROW || result.location != null)
				return;
		} else if ((type == CaretRequest.COLUMN || type == CaretRequest.WORD_BOUNDARY)
				&& index != -1) {
			searchRecursively(search, result, index);
			if (result.bestMatchFound)
				return;
			// Leaving a block takes one step: the search enters what follows.
			if (block)
				search.isInto = true;
		}
		TextEditPart parent = getTextParent();
		if (parent != null) {
			// The reference moves to this container's far edge, so the parent continues after it
			// rather than inside it again.
			search.setReferenceTextLocation(this, search.isForward ? getLength() : 0);
			parent.getTextLocation(search, result);
		}
	}

	/**
	 * Searches the children as in a recursive search, then marks the search
	 * as not recursive again.
	 */
	void searchRecursively(CaretRequest search, SearchResult result, int after) {
		// The finally block restores the flag even if a child throws. Otherwise later direct
		// searches through this part would be treated as recursive.
		search.isRecursive = true;
		try {
			searchChildren(search, result, after);
		} finally {
			search.isRecursive = false;
		}
	}

	/**
	 * Passes the search to the children in its direction, starting next to the
	 * child at <code>after</code> (or at the first child in that direction
	 * when -1), until the best match is found.
	 */
	private void searchChildren(CaretRequest search, SearchResult result, int after) {
		List children = getChildren();
		int step = search.isForward ? 1 : -1;
		// Searching backward from child 0 starts at -1, so no child is searched.
		int i = after != -1 ? after + step : search.isForward ? 0 : children.size() - 1;
		for (; i >= 0 && i < children.size(); i += step) {
			((TextEditPart)children.get(i)).getTextLocation(search, result);
			if (result.bestMatchFound)
				return;
		}
	}

	/**
	 * @return the index of the child holding the reference location of the
	 *         search, or -1 when it lies in no child
	 */
	private int indexOfChildHolding(CaretRequest search) {
		if (search.where == null)
			return -1;
		EditPart part = search.where.part;
		// The loop climbs until the direct child of this part is reached; it ends at null when the
		// reference is not inside this part.
		while (part != null && part.getParent() != this)
			part = part.getParent();
		return part == null ? -1 : getChildren().indexOf(part);
	}
}
