/*
 * Removes the anchors above a group of leaves by unwrapping each anchor found below the leaf's
 * block, so the anchor's children take its place in its parent. Leaves with no anchor are left
 * alone, and the caret ends at the end offset in the last leaf.
 */
package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.RichtextPackage;

import java.util.List;

import org.eclipse.emf.common.notify.Notifier;

public class RemoveAnchor
	extends ChangeRecordingEdit
{
	protected List<FlowLeaf> leaves;
	protected FlowLeaf begin;
	protected FlowLeaf end;
	protected int beginOffset;
	protected int endOffset;

	public RemoveAnchor(List<FlowLeaf> nodes,
			int so, int eo) {
		assert nodes.size() > 0;
		this.leaves = nodes;
		this.beginOffset = so;
		this.endOffset = eo;
		
		this.begin = this.leaves.get(0);
		this.end = this.leaves.get(leaves.size() - 1);
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#canApply()
	 */
	@Override
	public boolean canApply() {
		// True as soon as one leaf has an anchor before its block is reached.
		for(FlowLeaf leaf : leaves) {
			FlowContainer anchor = RemoveStyle.getStyleContainer(leaf, RichtextPackage.Literals.ANCHOR);
			if(anchor != null) return true;
		}
		return false;
	}

	/**
	 * Unwraps every anchor that contains one of the leaves, moving the anchor's
	 * children into its place.
	 */
	@Override
	protected void doIt() {
		for(FlowLeaf leaf : leaves) {
			FlowContainer anchor =
				RemoveStyle.getStyleContainer(leaf, RichtextPackage.Literals.ANCHOR);
			if(anchor != null) {
				List siblings = anchor.getParent().getChildren();
				int index = siblings.indexOf(anchor);
				// The children are inserted after the anchor first, so index still points at the
				// anchor when it is removed.
				siblings.addAll(index + 1, anchor.getChildren());
				siblings.remove(index);
			}
			resultingLocation = new ModelLocation(end, endOffset);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.ChangeRecordingEdit#getChangeTarget()
	 */
	@Override
	protected Notifier getChangeTarget() {
		// When both leaves share a block, the common ancestor is that block's parent.
		return RemoveRange.findCommonAncestor(begin.getContainingBlock(), end.getContainingBlock());
	}
}
