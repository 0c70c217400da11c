package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes a node from its parent, putting the node's children in its place.
 */
public class RemoveParentNodeKeepingChildren
	extends MiniEdit
{
	/**
	 * Removes a node and puts its children where it was.
	 */
	private FlowType node;
	private int index = -1;
	private FlowContainer parent;
	private List<FlowType> children;
	
	public RemoveParentNodeKeepingChildren(FlowType node) {
		this.node = node;
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#apply()
	 */
	@Override
	public void apply() {
		parent = node.getParent();
		if(node instanceof FlowContainer) {
			// Only containers have children; for any other node this stays null. A copy, since the
			// children leave the node's own list as they move.
			children = new ArrayList<FlowType>(((FlowContainer) node).getChildren());
		}
		index = parent.getChildren().indexOf(node);
		// Children are inserted after the node, then the node is removed, so the children take its
		// index.
		parent.getChildren().addAll(index + 1, children);
		parent.getChildren().remove(index);
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#canApply()
	 */
	@Override
	public boolean canApply() {
		if(node == null) {
			return false;
		} else {
			return true;
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#rollback()
	 */
	@Override
	public void rollback() {
		// Puts the node back at its index, then moves the children back into it.
		parent.getChildren().add(index, node);
		((FlowContainer) node).getChildren().addAll(children);
	}

}
