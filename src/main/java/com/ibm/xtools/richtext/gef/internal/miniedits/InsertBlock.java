package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;

import org.eclipse.emf.common.notify.Notifier;

/**
 * This command inserts the specified block at the location specified by the
 * {@link ModelLocation} object. If the location does not correspond to the 
 * beginning or end of the block at {@link ModelLocation#model}, the block
 * is split at the location.
 * 
 * @generated not
 */
public class InsertBlock extends ChangeRecordingEdit {
	ModelLocation where;
	BlockEntity block;
	
	/**
	 * Contructor to insert a block at the specified location.
	 * 
	 * @param where the location to insert the <code>block</code>.
	 * @param block the block to insert
	 */
	public InsertBlock(ModelLocation where, BlockEntity block) {		
		this.where = where;
		this.block = block;
	}

	@Override
	protected void doIt() {	
		FlowContainer blockContainer = where.model.getContainingBlock().getParent();
		
		FlowType result = where.model.split(where.offset, blockContainer);
		
		int index = blockContainer.getChildren().indexOf(result);
		
		blockContainer.getChildren().add(index, block);
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.ChangeRecordingEdit#getChangeTarget()
	 */
	@Override
	protected Notifier getChangeTarget() {
		return where.model.getContainingBlock().getParent();
	}

	@Override
	protected ModelLocation getResultingLocation() {
		return new ModelLocation(block.getFollowingLeafNode(true, true), 0);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#canApply()
	 */
	@Override
	public boolean canApply() {
		return true;
	}
}
