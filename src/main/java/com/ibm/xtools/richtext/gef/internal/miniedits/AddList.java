package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.ListItem;
import com.ibm.xtools.richtext.emf.RichtextFactory;

import java.util.List;

import org.eclipse.emf.ecore.EClass;

/**
 * Insert a block in the model in a new list, currently this always creates a
 * new list but it should be modified to join an existing list if it exists
 * adjacent to the block
 */
public class AddList
		extends MiniEdit {

	/**
	 * Holds a single list item that receives the block; it is created on the first apply and
	 * reused on later applies, so redo puts the block back into the same list object.
	 */
	private EClass type;
	private FlowContainer block;
	private FlowContainer newList;

	/**
	 * The block must not already sit inside a list item; the assertion only fires when assertions
	 * are enabled.
	 */
	public AddList(FlowContainer block, EClass typeOfList) {
		assert !(block.getContainingBlock() instanceof ListItem);
		this.block = block;
		this.type = typeOfList;
	}

	public void apply() {
		// A list is built only once, so a redo after rollback reuses the same list and its single
		// list item.
		if (newList == null) {
			newList = (FlowContainer) RichtextFactory.eINSTANCE.create(type);
			newList.getChildren().add(RichtextFactory.eINSTANCE.createListItem());
		}

		List siblings = block.getParent().getChildren();
		int index = siblings.indexOf(block);
		// The block is removed from its parent before being added to the list item, and the list
		// is inserted at the same index, so the block's position among its siblings is kept.
		siblings.remove(index);
		ListItem item = (ListItem) newList.getChildren().get(0);
		item.getChildren().add(block);
		siblings.add(index, newList);
	}

	public boolean canApply() {
		return true;
	}

	/**
	 * The block is put back at the list's former index; the list keeps its list item, which is
	 * emptied again on the next apply.
	 */
	public void rollback() {
		List siblings = newList.getParent().getChildren();
		int index = siblings.indexOf(newList);
		siblings.remove(index);
		siblings.add(index, block);
	}
}
