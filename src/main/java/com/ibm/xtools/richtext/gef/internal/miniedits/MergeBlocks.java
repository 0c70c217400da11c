package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges two flow containers: the children of one are moved into the other,
 * then the emptied container and any ancestors left empty by the merge are removed.
 */
public class MergeBlocks
	extends MiniEdit
{
	/**
	 * The container whose children receive the merged nodes, except when second encloses first.
	 */
	private FlowContainer first;
	private FlowContainer second;
	private List<MiniEdit> edits = new ArrayList<MiniEdit>();
	private List<FlowType> mergedChildren;
	// the container the merged children came from, which apply removes and rollback fills again
	private FlowContainer emptied;
	
	public MergeBlocks(FlowContainer first, FlowContainer second) {
		assert first != null;
		assert second != null;
		assert first != second;
		this.first = first;
		this.second = second;
	}
	/**
	 * Moves the children of one container into the other, then removes the emptied
	 * container and any ancestors that become empty, up to the common ancestor.
	 */
	@Override
	public void apply() {
		// Computed only on the first apply, before anything moves, so a reapply keeps the original
		// caret: the end of the leaf that precedes first.
		if(resultingLocation == null) {
			FlowType model = first.getPrecedingLeafNode(true, true);
			resultingLocation = new ModelLocation(model, model.size());
		}
		FlowContainer ancestor = RemoveRange.findCommonAncestor(first, second);
		boolean containersAreSiblings = true;
		FlowContainer remove = second;
		// The moved children are read on each apply; rollback has put back the same nodes.
		// second encloses first: first's children take first's place in second, and first is
		// the node removed.
		if(ancestor == second) {
			containersAreSiblings = false;
			mergedChildren = new ArrayList<FlowType>(first.getChildren());
			int index = second.getChildren().indexOf(first);
			second.getChildren().addAll(index, mergedChildren);
			remove = first;
		} else if(ancestor == first) {
			containersAreSiblings = false;
			mergedChildren = new ArrayList<FlowType>(second.getChildren());
			// second's children go before the child of first that is or holds second; second is
			// removed below.
			FlowType holder = second;
			while(holder.getParent() != first) {
				holder = holder.getParent();
			}
			first.getChildren().addAll(first.getChildren().indexOf(holder), mergedChildren);
		} else {
			mergedChildren = new ArrayList<FlowType>(second.getChildren());
		}
		emptied = remove;
		
		if(containersAreSiblings) {
			// Unrelated containers: second's children are appended after first's own children.
			first.getChildren().addAll(mergedChildren);
		}
		
		// Removals are recorded on the first apply only; later applies replay the same chain.
		if(edits.isEmpty()) {
			while(true) {
				if(remove.getParent() == null) return;
				MiniEdit edit = new RemoveNode(remove);
				// Read before the removal so the walk continues from the removed node's old
				// parent.
				remove = remove.getParent();
				edit.apply();
				edits.add(edit);
				// Stops at the common ancestor, which is never removed, or at the first ancestor
				// that still has children.
				if(remove == ancestor || !remove.isEmpty()) break;
			}
		} else {
			for(MiniEdit edit : edits) {
				edit.reapply();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#canApply()
	 */
	@Override
	public boolean canApply() {
		return true;
	}

	@Override
	public void rollback() {
		// Undone in apply order: each node goes back into its parent, which the next edit
		// restores. The children go back last, as the removed nodes' indices count them.
		for(MiniEdit edit : edits) {
			edit.rollback();
		}
		emptied.getChildren().addAll(mergedChildren);
	}
}
