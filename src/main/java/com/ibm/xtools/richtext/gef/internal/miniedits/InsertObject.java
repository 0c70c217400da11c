package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.gef.internal.util.Pair;

import java.util.List;

import org.eclipse.emf.common.notify.Notifier;

/**
 * Base class for inserting an object into the model at the specified location.
 * 
 * @generated not
 */
public abstract class InsertObject extends ChangeRecordingEdit {
	// the location of the new object
	protected FlowLeaf node;
	protected int offset;
	protected ModelLocation startingLocation;
	
	/**
	 * Base constructor to insert an object at the specified location
	 * 
	 * @param node the node to put the new object at
	 * @param offset the offset into the specified node to place the new object
	 */
	public InsertObject(FlowLeaf node, int offset) {
		this.node = node;
		this.offset = offset;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#canApply()
	 */
	@Override
	public boolean canApply() {
		return true;
	}

	/**
	 * Returns the type of the object that will be inserted into the model
	 * 
	 * @return the object to insert into the model
	 */
	protected abstract FlowType createInsertionObject();

	@Override
	protected void doIt() {
		
		FlowType object;
		
		List<FlowType> siblings = node.getParent().getChildren();
		int index = siblings.indexOf(node);
		
		if (offset == node.size()) {
			// just insert new object after node
			index++;
		} else if (offset == 0) {
			// just insert new object before node
		} else {
			// split node
			node.split(offset, node.getParent());
			index++;
		}
		
		object = createInsertionObject();
		
		siblings.add(index, object);
		
		startingLocation = 
			new ModelLocation(object, 0);
		resultingLocation = 
			new ModelLocation(object, object.size());
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.ChangeRecordingEdit#getChangeTarget()
	 */
	@Override
	protected Notifier getChangeTarget() {
		return node.getParent();
	}
	
	@Override
	public Pair<ModelLocation, ModelLocation> getResultingRange() {
		return new Pair<ModelLocation, ModelLocation>(
				startingLocation,
				resultingLocation);
	}
}
