/*
 * Deletes everything between an offset in one leaf and an offset in another. Both ends are split
 * up to their common ancestor, the ancestor's children between the two splits are removed, and the
 * caret goes to the start of what follows. When either side of the gap is a block, the blocks
 * around the gap are merged.
 */
package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Notifier;

public class RemoveRange2
	extends ChangeRecordingEdit
{
	private List<FlowType> removedObjects;
	private FlowType begin;
	private FlowType end;
	private int beginOffset;
	private int endOffset;
	private FlowContainer ancestor;
	
	public RemoveRange2(FlowLeaf begin, int so, FlowLeaf end, int eo) {
		this.begin = begin;
		this.end = end;
		this.beginOffset = so;
		this.endOffset = eo;
		ancestor = RemoveRange.findCommonAncestor(begin, end);
	}

	@Override
	public boolean canApply() {
		// Without a common ancestor there is no child list to remove from.
		if(ancestor != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void doIt() {
		removedObjects = new ArrayList<FlowType>();
		FlowType newEndNode = end.split(endOffset, ancestor);
		FlowType newBeginNode = begin.split(beginOffset, ancestor);
		
		List<FlowType> children = ancestor.getChildren();
		int i = children.indexOf(newBeginNode);
		do {
			// Removes at index i until the end piece shifts into it, so at least one node goes.
			// For example, with [A, B, C, D], where B starts the range and D ends it, B and C are
			// removed.
			removedObjects.add(children.remove(i));
		} while(children.get(i) != newEndNode);
		
		// This is the node now before the gap, A in that example.
		newBeginNode = children.get(i - 1);
		FlowLeaf endLeaf = RemoveStyle.getFirstLeaf(newEndNode);
		resultingLocation = new ModelLocation(endLeaf, 0);
		
		// If we end up with ends that are containers, then just merge the
		// first leaf that follows them with the last leaf in the one that
		// precedes
		if(newBeginNode instanceof BlockEntity ||
				newEndNode instanceof BlockEntity) {
			FlowLeaf beginLeaf = RemoveStyle.getLastLeaf(newBeginNode);
			MergeBlocks merge = new MergeBlocks(beginLeaf.getContainingBlock(), endLeaf.getContainingBlock());
			merge.apply();
		}
	}

	@Override
	protected Notifier getChangeTarget() {
		return ancestor;
	}
	
	public List<FlowType> getRemovedNodes() {
		return removedObjects;
	}
}
