package com.ibm.xtools.richtext.gef.internal.util;

import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.emf.internal.util.RichTextCopier;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveRange;

import java.util.List;

/**
 * Copies the range between two text locations, optionally widened
 * to the containing block.
 */
public class SmartCopier {

	private FlowLeaf begin;
	private FlowLeaf end;
	private int beginOffset;
	private int endOffset;
	private RichTextCopier copier;
	private boolean requiresBlock;
	
	public SmartCopier(FlowLeaf begin, int beginOffset, FlowLeaf end, int endOffset)
	{
		this.begin = begin;
		this.beginOffset = beginOffset;
		
		this.end = end;
		this.endOffset = endOffset;
		
		this.requiresBlock = true;
	}
	
	private void stripNodes(FlowContainer ancestorCopy) {
		// The copier maps each original node to its copy, so the leaves can be found inside the
		// copied ancestor.
		FlowType beginCopy = (FlowType)copier.get(begin);
		FlowType endCopy = (FlowType)copier.get(end);
		
		// Start at the end
		endCopy = endCopy.split(endOffset, ancestorCopy);
		
		// Iterate from end to the node with the split
		List<FlowType> ancestorCopyChildren = ancestorCopy.getChildren();
		int index = ancestorCopyChildren.indexOf(endCopy);
		// Removes the node returned by the end split and every sibling after it, leaving only
		// content before the end offset.
		for (int i = ancestorCopyChildren.size() - 1; i >= index; i--) {
			ancestorCopyChildren.remove(i);
		}
		
		// Split on beginning
		beginCopy = beginCopy.split(beginOffset, ancestorCopy);
		
		// Remove everything before begin
		while (ancestorCopyChildren.get(0) != beginCopy) {
			ancestorCopyChildren.remove(0);
		}
	}
	
	/**
	 * Returns a copy of the entire range that can be pasted somewhere else
	 */
	public CopyContents copy() {
		
		// Content that will be copied
		CopyContents contents = new CopyContents();
		
		// Create a new copier
		copier = new RichTextCopier();
		
		// Intra block?
		contents.setIntraBlock(begin.getContainingBlock() == end.getContainingBlock());
		
		// Get the common ancestor
		FlowContainer ancestor = RemoveRange.findCommonAncestor(begin, end);
		
		// If we require a block, make sure this is a block
		if (requiresBlock && !(ancestor instanceof BlockEntity)) {
			// Widens the range to the whole containing block when one is required, which is the
			// default.
			ancestor = ancestor.getContainingBlock();
		}
		
		// Copy it
		FlowContainer ancestorCopy = (FlowContainer)copier.copy(ancestor);
		
		// Strip nodes off unless this is a table
		if (!(ancestor instanceof Table)
				&& !(ancestor instanceof TableRow)) {
			stripNodes(ancestorCopy);
		}
		
		// Set the full block in the contents
		contents.setFullBlock(ancestorCopy);
		
		// Return the result
		return contents;
		
	}
	
	/**
	 * Set to true to require the range selection to stretch to a block
	 */
	public void setRequiresBlock(boolean requiresBlock) {
		this.requiresBlock = requiresBlock;
	}
	
}
