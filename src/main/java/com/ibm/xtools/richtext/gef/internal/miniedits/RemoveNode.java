/*
 * Removes one node from its parent and puts it back at the same position on rollback.
 */
package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;

public class RemoveNode
	extends MiniEdit
{
	private FlowType node;
	/**
	 * Stays -1 until apply records the node's position; rollback reuses this index and the parent,
	 * so apply must run first.
	 */
	private int index = -1;
	private FlowContainer parent;
	
	public RemoveNode(FlowType node) {
		this.node = node;
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#apply()
	 */
	@Override
	public void apply() {
		parent = node.getParent();
		index = parent.getChildren().indexOf(node);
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
		parent.getChildren().add(index, node);
	}

}
