package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.BlockMixedContainer;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.RichtextFactory;

import java.util.List;

import org.eclipse.emf.ecore.EClass;

/**
 * Creates a new block node & deletes the original node. a more efficient way
 * would be to move the children of the old node to a new node.
 * 
 */
public class ApplyBlockStyle
		extends MiniEdit {

	private BlockMixedContainer node;
	private BlockMixedContainer newNode;
	private EClass convertTo;
	private String styleClass;
	private String oldStyleClass;

	public ApplyBlockStyle(BlockMixedContainer node, EClass convertTo, String styleClass) {
		this.node = node;
		this.convertTo = convertTo;
		this.styleClass = styleClass;
	}

	public void apply() {
		// The old class value is recorded before the swap so rollback can restore it on the
		// original node.
		oldStyleClass = node.getClazz();
		newNode = (BlockMixedContainer) RichtextFactory.eINSTANCE.create(convertTo);
		// The replacement node keeps the original id so references to the block by id still
		// resolve after the type change.
		newNode.setId(node.getId());
		newNode.setClazz(styleClass);
		reapply();
	}

	public boolean canApply() {
		return true;
	}

	/**
	 * Moving the children and swapping the node references lets one method serve for both apply
	 * and rollback: each call moves content from the node currently in the tree to the other node
	 * and exchanges their places.
	 */
	public void reapply() {
		newNode.getChildren().addAll(node.getChildren());
		FlowContainer parent = node.getParent();
		List<FlowType> children = parent.getChildren();
		int index = children.indexOf(node);
		children.remove(index);
		children.add(index, newNode);
		// switch the nodes around to allow it to re-applied/rolled back
		BlockMixedContainer temp = node;
		node = newNode;
		newNode = temp;
	}

	public void rollback() {
		// After reapply swaps the nodes back, node refers to the original block again, so its
		// class is restored on the node that is now in the tree.
		reapply();
		node.setClazz(oldStyleClass);
	}
}
