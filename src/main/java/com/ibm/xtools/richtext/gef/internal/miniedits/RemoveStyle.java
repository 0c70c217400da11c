package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;

import java.util.HashSet;
import java.util.List;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EClass;

/**
 * Removes a style container of the given EClass from the leaves, splitting containers at the range
 * ends so only the range loses the style.
 */
public class RemoveStyle
	extends ChangeRecordingEdit
{
	protected List<FlowLeaf> leaves;
	protected FlowLeaf begin;
	protected FlowLeaf end;
	protected int beginOffset;
	protected int endOffset;
	protected EClass style;
	
	public RemoveStyle(List<FlowLeaf> nodes, EClass style,
			int so, int eo) {
		assert nodes.size() > 0;
		this.leaves = nodes;
		this.style = style;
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
		return true;
	}

	/**
	 * Cleave off up to the range defined inside the style.  Then remove the style
	 * from what is left.
	 */
	@Override
	protected void doIt() {
		boolean useBeginForLocation = begin == end;
		// Handles the special case of an empty range inside a single leaf
		if(begin == end && beginOffset == endOffset) {
			FlowContainer styleContainer = getStyleContainer(begin, style);
			if(beginOffset != 0 && beginOffset != begin.size()) {
				end.split(beginOffset, styleContainer.getParent());
			}
			FlowType newContainer = begin.split(beginOffset, styleContainer.getParent());
			if(beginOffset == 0) {
				// At offset 0 the empty leaf is the last leaf of the left style container.
				begin = getLastLeaf(styleContainer);
			} else {
				begin = getFirstLeaf(newContainer);
			}
			assert begin != null && begin.size() == 0;
			leaves.clear();
			leaves.add(begin);
			
		} else {
			FlowContainer styleContainer = getStyleContainer(end, style);
			// end is split first so that beginOffset still holds when begin and end are the same
			// leaf.
			end.split(endOffset, styleContainer.getParent());
			// With endOffset 0 nothing of end is in range; the last leaf of the left part becomes
			// end.
			if(endOffset == 0) {
				end = getLastLeaf(styleContainer);
				leaves.remove(leaves.size() - 1);
				leaves.add(end);
			}
			
			styleContainer = getStyleContainer(begin, style);
			FlowType newContainer = begin.split(beginOffset, styleContainer.getParent());
			begin = getFirstLeaf(newContainer);
			leaves.remove(0);
			leaves.add(0,  begin);
		}

		// A single leaf puts the caret at the end of begin, otherwise at the end of end.
		FlowLeaf loc = useBeginForLocation ? begin : end;
		resultingLocation = new ModelLocation(loc, loc.size());

		// A set, so a container shared by several leaves is unwrapped once.
		HashSet<FlowContainer> set = new HashSet<FlowContainer>();
		for(FlowLeaf leaf : leaves) {
			set.add(getStyleContainer(leaf, style));
		}
		for(FlowContainer container : set) {
			List siblings = container.getParent().getChildren();
			int index = siblings.indexOf(container);
			siblings.addAll(index + 1, container.getChildren());
			siblings.remove(index);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.ChangeRecordingEdit#getChangeTarget()
	 */
	@Override
	protected Notifier getChangeTarget() {
		// doIt changes the style containers' parents; a container paired with itself yields its parent.
		return RemoveRange.findCommonAncestor(getStyleContainer(begin, style), getStyleContainer(end, style));
	}


	/**
	 * Returns the very first leaf node under this flow node
	 */
	public static FlowLeaf getFirstLeaf(FlowType flow) {
		if(flow instanceof FlowContainer) {
			// Assumes every container on the path has at least one child.
			return getFirstLeaf(((FlowContainer) flow).getChildren().get(0));
		} else {
			return (FlowLeaf) flow;
		}
	}

	/**
	 * Returns the very last leaf node under this flow node
	 */
	public static FlowLeaf getLastLeaf(FlowType flow) {
		if(flow instanceof FlowContainer) {
			List<FlowType> children = ((FlowContainer) flow).getChildren();
			return getLastLeaf(children.get(children.size() - 1));
		} else {
			return (FlowLeaf) flow;
		}
	}	


	/**
	 * Walks up the hierarchy until it finds the top of the container defined by the 
	 * style, returning the top of the style container node
	 * @return the container for the style, or null if a block is reached first
	 */
	public static FlowContainer getStyleContainer(FlowType child, EClass style) {
		FlowContainer parent = child.getParent();
		// Matches only the exact EClass, not subclasses, and stops at the first block.
		while(!(parent.eClass() == style) && !(parent instanceof BlockEntity)) {
			parent = parent.getParent();
		} 

		if(parent instanceof BlockEntity) return null;

		return parent;
	}
}
