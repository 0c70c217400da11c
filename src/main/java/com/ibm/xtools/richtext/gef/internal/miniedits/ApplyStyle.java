package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.Anchor;
import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EClass;

/**
 * ApplyStyle
 * Wraps the given range of leaves in containers of the given style.
 */
public class ApplyStyle extends ChangeRecordingEdit
{
	/** nodes to add the style to */
	protected List<FlowLeaf> leaves;
	/** Model position to first leaf model element */
	protected FlowLeaf begin;
	/** Model position to last leaf model element */
	protected FlowLeaf end;
	/** offset into first leaf */
	protected int beginOffset;
	/** offset into last leaf */
	protected int endOffset;
	/** Style we want to apply */
	protected EClass style;
	/** selection offset before we alter model */
	protected ModelLocation startingLocation;
	
	/**
	 * @param begin offset into the first leaf
	 * @param end offset into the last leaf
	 */
	public ApplyStyle(List<FlowLeaf> nodes, EClass style, int begin, int end)
	{
		// The first and last entries become begin and end, so an empty list has no range to style.
		assert nodes.size() > 0;
		leaves = nodes;
		this.style = style;
		beginOffset = begin;
		endOffset = end;
		this.begin = leaves.get(0);
		this.end = leaves.get(leaves.size()-1);
	}

	/**
	 * @return always true
	 */
	public boolean canApply()
	{
		{
			// can remove style or add style to container 
			return true;
		}
	}
	
	private FlowContainer createStyleContainer()
	{
		return (FlowContainer)RichtextFactory.eINSTANCE.create(style);
	}

	protected void doIt()
	{
		// A range inside one leaf is handled here without walking the leaf list; multi-leaf ranges
		// fall through to the grouping loop below.
		if (begin == end)
		{
			FlowContainer styleContainer = createStyleContainer();
	
			// beginning offset and end offset must both be on the same
			// fast case - add/remove range to container
			if (beginOffset == endOffset)
			{
				// An empty range gets an empty styled run so that typing after the edit lands
				// inside the new style.
				TextRun run = RichtextFactory.eINSTANCE.createTextRun();
				styleContainer.getChildren().add(run);
				resultingLocation = new ModelLocation(run, 0);

				startingLocation = resultingLocation;
				
				// Splitting at the caret gives a slot between the two halves where the style
				// container is inserted.
				begin = (FlowLeaf)begin.split(beginOffset,  begin.getParent());
				List<FlowType> siblings = begin.getParent().getChildren();
				int index = siblings.indexOf(begin);
				siblings.add(index, styleContainer);
				
				// Splitting at either end of the leaf leaves an empty half beside the container;
				// it is removed after, then before, so the index stays valid.
				if (siblings.get(index + 1).isEmpty()) {
					siblings.remove(index + 1);
				}
				if (siblings.get(index - 1).isEmpty()) {
					siblings.remove(index - 1);
				}
				
				
				return;
			}
			else if (beginOffset == 0 && endOffset == end.size())
			// entire first block is in range - even if we are a block 
			// we can assume the style is valid for the block
			{
				// The whole leaf is in range, so it is moved into the container instead of being
				// split.
				int index = begin.getParent().getChildren().indexOf(begin);
				begin.getParent().getChildren().add(index, styleContainer);
				styleContainer.getChildren().add(begin);
				startingLocation = new ModelLocation(begin, 0);
				resultingLocation = new ModelLocation(begin, begin.size());
			}
			else 
			{
				// The selected text is cut out first; the remaining leaf is then split at
				// beginOffset and the cut text goes into a fresh run inside the container.
				String text = ((TextRun)begin).removeRange(beginOffset, endOffset-beginOffset);
				begin = (FlowLeaf)begin.split(beginOffset, begin.getParent());
				List<FlowType> siblings = begin.getParent().getChildren();
				int index = siblings.indexOf(begin);
				siblings.add(index, styleContainer);
				TextRun run = RichtextFactory.eINSTANCE.createTextRun();
				styleContainer.getChildren().add(run);
				run.setText(text);
				startingLocation = new ModelLocation(run, 0);
				resultingLocation = new ModelLocation(run, run.size());
				
				if (siblings.get(index + 1).isEmpty()) {
					siblings.remove(index + 1);
				}
				if (siblings.get(index - 1).isEmpty()) {
					siblings.remove(index - 1);
				}
			}
			return;
		}
		else 
		// we currently don't handle the case where we do the 
		// first few lines of the same style then encounter block &
		// are now in different style.
		{
			// last node (end) could be broken in the middle
			if (endOffset != end.size() && !hasStyle(end, style)) {
				// A leaf that already has the style is left whole, since its tail must stay styled
				// anyway.
				FlowLeaf n = (FlowLeaf)end.split(endOffset, end.getParent());
				// if the split returned the same node, use its new preceding sibling
				if (end == n) {
					// The leaf list is kept in step with the split, so the grouping loop below
					// sees the styled-side piece rather than the remainder.
					List<FlowType> children = end.getParent().getChildren();
					int index = children.indexOf(n) - 1;
					end = (FlowLeaf)children.get(index);
					leaves.remove(leaves.size()-1);
					leaves.add(end);
				}
				endOffset = end.size();
			}
			// first node (begin) could be broken in middle
			if (beginOffset != 0 && !hasStyle(begin, style))
			{
				// The split returns the piece starting at beginOffset, which replaces the first
				// entry so only the selected part is wrapped.
				begin = (FlowLeaf)begin.split(beginOffset, begin.getParent());
				leaves.remove(0);
				leaves.add(0, begin);
				beginOffset = 0;
			}
			// update changed location
			startingLocation = new ModelLocation(begin, beginOffset);
			resultingLocation = new ModelLocation(end, endOffset);
		}
		
		/* first step is to find first and last level within breakable wrapper */
		List<FlowLeaf> contiguousNodes = new ArrayList<FlowLeaf>();

		FlowContainer block = null;

		// Leaves without the style are gathered into runs that share one block or anchor; a styled
		// leaf or a change of container closes the run, so no container spans a block boundary.
		for (int i=0; i < leaves.size(); i++) {
			Object object = leaves.get(i);

			if (object instanceof FlowLeaf) {
				final FlowLeaf leaf = (FlowLeaf) object;

				boolean hasStyle = hasStyle(leaf, style);

				if (!hasStyle && block == null) {
					block = getNonBreakableContainer(leaf);
					contiguousNodes.add(leaf);
				} else if (!hasStyle && block == getNonBreakableContainer(leaf)) {
					contiguousNodes.add(leaf);
				} else {
					processNodes(contiguousNodes);
					contiguousNodes.clear();
					block = null;
					if (!hasStyle) {
						contiguousNodes.add(leaf);

						block = getNonBreakableContainer(leaf);
					}
				}
			}
		}
		// Flushes the last open run; processNodes ignores an empty list.
		processNodes(contiguousNodes);
	}

	/** 
	 * Return change target: the common ancestor of the first and last leaf, whose changes are recorded
	 */
	protected Notifier getChangeTarget()
    {
	    return RemoveRange.findCommonAncestor(begin, end);
    }
	
	/**
	 * Returns null when no block or anchor ancestor exists; leaves with null containers are
	 * grouped together.
	 */
	protected FlowContainer getNonBreakableContainer(FlowType element) {
		FlowContainer parent = element.getParent();

		// Keep walking up till we find the first block or anchor container
		while (parent != null && !(parent instanceof BlockEntity || parent instanceof Anchor)) {
			parent = parent.getParent();
		}

		return parent;
	}
	
	/**
	 * @param contiguousNodes
	 */
	private void processNodes(List<FlowLeaf> contiguousNodes)
	{
		// empty?
		if (contiguousNodes.isEmpty()) return;
		
		// Let's make our new container
		FlowContainer styleContainer = createStyleContainer();
		// A single leaf is swapped in place for the container, which then takes the leaf as its
		// child.
		if (contiguousNodes.size() == 1)
		{
			FlowType leaf = contiguousNodes.get(0);
			List<FlowType> children = leaf.getParent().getChildren();
			int index = children.indexOf(leaf);
			children.remove(index);
			children.add(index, styleContainer);
			styleContainer.getChildren().add(leaf);

			return;
		}
		
		FlowType begin = contiguousNodes.get(0);
		FlowType end = contiguousNodes.get(contiguousNodes.size()-1);
		
		FlowContainer ancestor = RemoveRange.findCommonAncestor(begin, end);
		
		// split both ends up to the common ancestor
		end = end.split(end.size(), ancestor);
		begin = begin.split(0, ancestor);
		
		// insertion point !
		List<FlowType> children = ancestor.getChildren();
		
		// index of first node to remove
		int index = children.indexOf(begin);

		// add our style to ancestor
		children.add(index, styleContainer);
		
		// Each add moves the node out of children, so the next node slides to the same index and
		// index does not change inside the loop.
		index++;
		// move all style nodes into our new container.
		FlowType n = begin;
		
		do 
		{
			styleContainer.getChildren().add(n);
			n = children.get(index);
		}		
		while (n != end);
	}

	public static boolean hasStyle(FlowType model, EClass type) {
		FlowContainer parent = model.getParent();

		// Walk up the containers within the block looking for one of the given style
		while (parent != null && !(parent instanceof BlockEntity) && parent.eClass() != type) {
			parent = parent.getParent();
		}

		if (parent != null && parent.eClass() == type) {
			return true;
		}

		return false;
	}

	public Pair<ModelLocation, ModelLocation> getResultingRange() {
		return new Pair<ModelLocation, ModelLocation>(startingLocation, getResultingLocation());
	}
}
