package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.BlockQuote;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ListEntity;
import com.ibm.xtools.richtext.emf.ListItem;
import com.ibm.xtools.richtext.emf.MixedContainer;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A node with children. A block adds one trailing position to the flattened text of its children.
 */
public abstract class FlowContainerImpl extends FlowTypeImpl implements FlowContainer {
	@SuppressWarnings("unchecked")
	public EList<FlowType> getChildren() {
		return (EList<FlowType>) get("children"); //$NON-NLS-1$
	}

	public int size() {
		return getChildren().size();
	}

	public int getTextLength() {
		// A block adds one trailing position. For example, a paragraph holding "ab" and a line
		// break has length 2 + 1 + 1 = 4.
		int length = this instanceof BlockEntity ? 1 : 0;
		for (FlowType child : getChildren())
			length += child.getTextLength();
		return length;
	}

	protected void appendText(StringBuilder sb) {
		for (FlowType child : getChildren())
			((FlowTypeImpl) child).appendText(sb);
		if (this instanceof BlockEntity)
			sb.append('\n');
	}

	public ModelLocation mapToModel(int offset, boolean forward) {
		int position = 0;
		for (FlowType child : getChildren()) {
			int length = child.getTextLength();
			// Backwards, the position after a block's trailing position is the start of what follows.
			int end = position + (!forward && child instanceof BlockEntity ? length - 1 : length);
			// Going forward, an offset equal to end belongs to the next child. Going backward, it
			// belongs to this one.
			if (forward ? offset < end : offset <= end) {
				ModelLocation location = child.mapToModel(offset - position, forward);
				if (location != null)
					return location;
			}
			position += length;
		}
		// Past the last leaf, or on the block's trailing position: the end of the last leaf.
		List<FlowType> children = getChildren();
		for (int i = children.size() - 1; i >= 0; i--) {
			ModelLocation location = children.get(i).mapToModel(children.get(i).getTextLength(), false);
			if (location != null)
				return location;
		}
		return null;
	}

	public boolean acceptsChild(FlowType child) {
		// A nested list stands among the items of its list.
		if (this instanceof ListEntity)
			return child instanceof ListItem || child instanceof ListEntity;
		if (this instanceof Table)
			return child instanceof TableColumn || child instanceof TableRow;
		if (this instanceof TableRow)
			return child instanceof TableData;
		// Structural nodes go only where the checks above place them. Anywhere else a body, list
		// item, cell, row or column is refused, and a column takes no children.
		if (this instanceof TableColumn || child instanceof Body || child instanceof ListItem
				|| child instanceof TableData || child instanceof TableRow || child instanceof TableColumn)
			return false;
		// A list item takes inline content and blocks, nested lists included, but not a block
		// quote.
		if (this instanceof ListItem)
			return !(child instanceof BlockQuote);
		if (this instanceof MixedContainer)
			return !(child instanceof BlockEntity);
		// Body, block quote and table cell hold blocks.
		return child instanceof BlockEntity;
	}

	public void adaptAndAdd(FlowType child, int index) {
		// Tables and rows take any child as given, with no wrapping or unwrapping.
		if (acceptsChild(child) || this instanceof Table || this instanceof TableRow) {
			getChildren().add(index, child);
		} else if (child instanceof BlockEntity && !(this instanceof ListEntity)) {
			// Inline content takes a block's content.
			adaptAndAdd(((FlowContainer) child).getChildren(), index);
		} else {
			// A list wraps the child in an item, and any other container wraps it in a paragraph.
			// The wrapper is placed first, so its own adaptAndAdd can unwrap or wrap further.
			FlowContainer wrapper = this instanceof ListEntity ? RichtextFactory.eINSTANCE.createListItem()
					: RichtextFactory.eINSTANCE.createParagraph();
			getChildren().add(index, wrapper);
			wrapper.adaptAndAdd(child, 0);
		}
	}

	public void adaptAndAdd(List<? extends FlowType> children, int index) {
		// A copy, since the nodes leave the given list (perhaps another container's children) as they
		// are added.
		for (FlowType child : new ArrayList<FlowType>(children)) {
			int before = size();
			adaptAndAdd(child, index);
			// The index moves by as many children as the call added. Unwrapping a paragraph of
			// three runs moves it by 3, and an empty block moves it by 0.
			index += size() - before;
		}
	}

	public FlowContainer wrap() {
		return getParent() instanceof ListItem ? getParent() : this;
	}

	/**
	 * A new node of this class, with this node's attributes but its own id, takes the children from
	 * offset on.
	 */
	protected FlowType splitHere(int offset) {
		FlowContainer right = (FlowContainer) EcoreUtil.create(eClass());
		// The id is left out, so the right part keeps the one it was created with and never shares
		// this node's id.
		for (EAttribute attribute : eClass().getEAllAttributes())
			if (!attribute.getName().equals("id") && eIsSet(attribute)) //$NON-NLS-1$
				right.eSet(attribute, eGet(attribute));
		addAfter(right);
		// This copies the sublist, because each child added to right leaves this list and would
		// change a live view under addAll. For example, with size 5 and offset 2, children 2 to 4
		// move and this node keeps 0 and 1.
		right.getChildren().addAll(new ArrayList<FlowType>(getChildren().subList(offset, size())));
		return right;
	}
}
