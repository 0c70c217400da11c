package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;

/**
 * Inserts the provided node(s) into the specified location.  Does this
 * without a children's verification
 * 
 * @generated not
 */

public class InsertNodes extends MiniEdit {
	int index;
	private FlowContainer parent;
	private FlowType[] children;
	
	/**
	 * Creates a command to insert the given nodes at the index specified in the given parent
	 * @param parent The parent to put the nodes in
	 * @param index The index of the first child node in the specified parent for the inserted nodes
	 * @param children Ordered list of children to insert
	 */
	public InsertNodes(FlowContainer parent, int index, FlowType ... children) {
		this.parent = parent;
		this.children = children;
		this.index = index;
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#apply()
	 */
	@Override
	public void apply() {
		if(index < 0) {
			index = parent.getChildren().size();
		}
		for (int i = children.length - 1; i >= 0; --i) {
			parent.getChildren().add(index, children[i]);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#canApply()
	 */
	@Override
	public boolean canApply() {
		if(parent != null && children != null && children.length > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
     * Gets the resulting model location after applying the edit.
     * The location returned is at the end of the leaf node preceding
	 * the last FlowType inserted
     * 
     * @return the resulting location, or <code>null</code>
     */
    @Override
    protected ModelLocation getResultingLocation() {
    	if (resultingLocation == null) {
    		FlowType last = children[children.length-1];
    		FlowLeaf node = last.getPrecedingLeafNode(true, true);
    		if (node != null) {
    			resultingLocation = new ModelLocation(node, node.size());
    		}
    	}
    	
		return resultingLocation;
    }

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#rollback()
	 */
	@Override
	public void rollback() {
		for (int i = 0; i < children.length; ++i) {
			parent.getChildren().remove(index);
		}
	}
}
