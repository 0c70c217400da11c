/*
 * Moves a list item up one level, out of its parent and into the grandparent beside the parent.
 * The item goes before the parent if it was the first child, and after it if it was the last.
 * Otherwise the items after it move into a new container of the parent's class, and the item goes
 * just before that container. A grandparent that does not accept the item gets the item's children
 * instead, and a parent left empty is removed.
 */
package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ListItem;
import com.ibm.xtools.richtext.emf.RichtextFactory;

import java.util.List;

import org.eclipse.emf.common.notify.Notifier;

public class OutdentBlock
	extends ChangeRecordingEdit
{
	private FlowContainer item;

	public OutdentBlock(FlowContainer block) {
		assert block instanceof ListItem;
		item = block;
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#canApply()
	 */
	@Override
	public boolean canApply() {
		// Outdenting needs a grandparent to receive the item.
		if(item.getParent() == null || item.getParent().getParent() == null) {
			return false;
		} else {
			return true;
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.ChangeRecordingEdit#doIt()
	 */
	@Override
	protected void doIt() {
		FlowContainer parent = item.getParent();
		FlowContainer grandParent = parent.getParent();

		List<FlowType> siblings = parent.getChildren();
		List<FlowType> parentSiblings = grandParent.getChildren();
		int index = siblings.indexOf(item);
		int parentIndex = parentSiblings.indexOf(parent);
		
		int insertionIndex;		
		if(index == 0) {
			insertionIndex = parentIndex;
		} else if(index == siblings.size() - 1) {
			insertionIndex = parentIndex + 1;
		} else {
			// Split the parent: the items after this one go into a new container
			insertionIndex = parentIndex + 1;
			// Example: children [a, item, c, d] produce a new container holding [c, d] right after
			// the parent, and the item is then inserted at that same index, ahead of it.
			FlowContainer newBlock = (FlowContainer) RichtextFactory.eINSTANCE.create(parent.eClass());
			parentSiblings.add(insertionIndex, newBlock);
			newBlock.getChildren().addAll(siblings.subList(index + 1, siblings.size()));
		}
		
		// Move the item to the parent's sibling level
		if(grandParent.acceptsChild(item)) {
			parentSiblings.add(insertionIndex, item);
		} else {
			grandParent.adaptAndAdd(item.getChildren(), insertionIndex);
			siblings.remove(item);
		}
		
		/// Clean up empty lists remaining in the hierachy
		if(siblings.isEmpty()) {
			parentSiblings.remove(parent);
		}
	}

	@Override
	protected Notifier getChangeTarget() {
		return item.getParent().getParent();
	}

}
