package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.ModelLocation;

import org.eclipse.emf.common.notify.Notifier;

/**
 * Cuts a leaf and every container above it, up to but excluding an ancestor, in two at an
 * offset, so that the cut becomes a boundary between two children of the ancestor.
 */
public class SplitNodes
	extends ChangeRecordingEdit
{
	private FlowLeaf leaf;
	private int offset;
	private FlowContainer ancestor;

	/**
	 * @param leaf the leaf to cut
	 * @param offset the offset in leaf where the cut goes
	 * @param ancestor the container whose children the two halves become
	 */
	public SplitNodes(FlowLeaf leaf, int offset, FlowContainer ancestor) {
		this.leaf = leaf;
		// The offset is counted within leaf.
		this.offset = offset;
		this.ancestor = ancestor;
	}

	@Override
	protected void doIt() {
		// The caret goes to the start of the right half, as for a new line.
		resultingLocation = new ModelLocation(RemoveStyle.getFirstLeaf(leaf.split(offset, ancestor)), 0);
	}

	@Override
	protected Notifier getChangeTarget() {
		// Every container the split cuts lies below the ancestor, so recording changes under it
		// covers them all.
		return ancestor;
	}

	@Override
	public boolean canApply() {
		return true;
	}
}
