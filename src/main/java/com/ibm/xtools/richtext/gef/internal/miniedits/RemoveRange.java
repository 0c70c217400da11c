package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.TextRun;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes the model span between two text runs, clipping the partial text at
 * either end and merging the two containing blocks when both ends are clipped.
 */
public class RemoveRange
	extends MiniEdit
{
	/**
	 * Parallel arrays: removed[i] was taken from removedFrom[i] at removalIndices[i].
	 */
	private FlowType []removed;
	private int [] removalIndices;
	private FlowContainer []removedFrom;

	MiniEdit clipBeginning;
	MiniEdit clipEnding;
	MiniEdit mergeNodes;
	
	/**
	 * Prepares the removal of the range from offset so in begin to offset eo in end.
	 * If begin is the same as end, only the text between the offsets is removed.
	 * 
	 * @param begin the first text run of the range
	 * @param so the offset in begin
	 * @param end the last text run of the range
	 * @param eo the offset in end
	 */
	public RemoveRange (TextRun begin, int so, TextRun end, int eo) {
		if(begin != end) {
	
			List remove = getModelSpan(begin, so, end, eo);
			removed = new FlowType[remove.size()];
			removedFrom = new FlowContainer[removed.length];
			// Parents are captured now, before any change detaches the nodes.
			for (int i = remove.size() - 1; i >= 0; i--) {
				removed[i] = (FlowType) remove.get(i);
				removedFrom[i] = removed[i].getParent();
			}
			
			// With so of 0, begin lies wholly in the span and is removed with it; otherwise only
			// its tail is cut.
			if(so > 0) {
				clipBeginning = new RemoveText(begin, so, begin.size());
			}
	
			// With eo equal to end.size(), end lies wholly in the span.
			if(eo < end.size()) {
				clipEnding = new RemoveText(end, 0, eo);
			}
				
			if(begin.getContainingBlock() != end.getContainingBlock()) {
				// Blocks merge only when both ends keep text and sit in different blocks.
				if(clipBeginning != null && clipEnding != null) {
					mergeNodes = new MergeBlocks(begin.getContainingBlock(), end.getContainingBlock());
				}
			}
		}else {
			clipBeginning = new RemoveText(begin, so, eo);
		}

		// Nothing clipped: caret at the start of the leaf after end, else at the end of the leaf
		// before begin, else null.
		if(clipBeginning == null && clipEnding == null) {
			FlowLeaf leaf = end.getFollowingLeafNode(false, false);
			if(leaf != null) {
				resultingLocation = new ModelLocation(leaf, 0);
			} else {
				leaf = begin.getPrecedingLeafNode(false, false);
				if(leaf != null) {
					resultingLocation = new ModelLocation(leaf, leaf.size());
				}
			}
		}
	}

	/**
	 * Removes the spanned nodes, then clips the partial text at both ends and
	 * merges the containing blocks if needed.
	 */
	@Override
	public void apply() {
		if(removed != null) {
			removalIndices = new int[removed.length];
			// Removed from the last node backward, so removing a later sibling never shifts an
			// earlier one's index. Example: siblings at 1 and 2 go 2 first, then 1.
			for (int i = removed.length - 1; i >= 0; i--) {
				removalIndices[i] = removedFrom[i].getChildren().indexOf(removed[i]);
				removedFrom[i].getChildren().remove(removalIndices[i]);
			}
		}

		// Spanned nodes go first, then the clips; the merge runs last because it moves the clipped
		// blocks' children.
		if(clipBeginning != null) {
			clipBeginning.apply();
		}
		
		if(clipEnding != null) {
			clipEnding.apply();
		}

		if(mergeNodes != null) {
			mergeNodes.apply();
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#canApply()
	 */
	@Override
	public boolean canApply() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#getResultingLocation()
	 */
	@Override
	protected ModelLocation getResultingLocation() {
		if(resultingLocation == null) {
			// Taken lazily from the end clip, else from the begin clip.
			if(clipEnding != null) {
				resultingLocation = clipEnding.getResultingLocation();
			} else if(clipBeginning != null) {
				resultingLocation = clipBeginning.getResultingLocation();
			}
		}
		return resultingLocation;
	}

	@Override
	public void reapply() {
		if(removed != null) {
			// Indices are recomputed, since the model may have changed since the first apply.
			removalIndices = new int[removed.length];
			for (int i = removed.length - 1; i >= 0; i--) {
				removalIndices[i] = removedFrom[i].getChildren().indexOf(removed[i]);
				removedFrom[i].getChildren().remove(removalIndices[i]);
			}
		}
		
		if(clipBeginning != null) {
			clipBeginning.reapply();
		}
		if(clipEnding != null) {
			clipEnding.reapply();
		}
		
		if(mergeNodes != null) {
			mergeNodes.reapply();
		}
	}
	
	@Override
	public void rollback() {
		// Undone in reverse of apply order.
		if(mergeNodes != null) {
			mergeNodes.rollback();
		}
		
		if(clipEnding != null) {
			clipEnding.rollback();
		}
		
		if(clipBeginning != null) {
			clipBeginning.rollback();
		}
		
		if(removed != null) {
			for(int i = 0; i < removed.length; i++) {
				// Reinserted in increasing order, the reverse of removal, so each recorded index
				// is valid again.
				removedFrom[i].getChildren().add(removalIndices[i], removed[i]);
			}			
		} else {
			return;
		}
	}
	
	/**
	 * Find the list of model objects that occur between the two locations
	 * @param start the node where the span begins
	 * @param startIndex the offset in start
	 * @param end the node where the span ends
	 * @param endIndex the offset in end
	 * @return the model objects lying completely inside the span
	 */
	public static List getModelSpan(FlowType start, int startIndex, FlowType end, int endIndex) {
		// Climbs from start to the common ancestor collecting following siblings, likewise from
		// end collecting preceding ones, then adds the children of the ancestor in between. An
		// offset of 0 includes start; an offset equal to end.size() includes end.
		FlowContainer ancestor = findCommonAncestor(start, end);
		List result = new ArrayList();
		FlowContainer branch = start.getParent();
		while(branch != ancestor) {
			List children = branch.getChildren();
			int branchIndex = children.indexOf(start);

			if(startIndex == 0) {
				if(branchIndex != 0) {
					result.addAll(children.subList(branchIndex, children.size()));

					start = branch;
					branch = branch.getParent();
					// A non-zero startIndex now marks that start's branch is partly kept, so only
					// later siblings are taken at the next level.
					startIndex = branchIndex + 1;
				} else {
					start = branch;
					branch = branch.getParent();
					startIndex = branchIndex;
				}
			} else {
				result.addAll(children.subList(branchIndex + 1, children.size()));

				start = branch;
				branch = branch.getParent();
				startIndex = branchIndex + 1;
			}
		}

		List rightSide = new ArrayList();
		branch = end.getParent();
		while(branch != ancestor) {
			List children = branch.getChildren();
			// One past end's position among its siblings.
			int branchIndex = children.indexOf(end) + 1;

			if(endIndex == end.size()) {
				if(branchIndex < branch.size()) {
					// Inserted at the front so higher levels precede lower ones in document order.
					rightSide.addAll(0,children.subList(0, branchIndex));

					end = branch;
					branch = branch.getParent();
					endIndex = branchIndex - 1;
				} else {
					end = branch;
					branch = branch.getParent();
					endIndex = branchIndex;
				}
			} else {
				result.addAll(children.subList(0, branchIndex - 1));

				end = branch;
				branch = branch.getParent();
				endIndex = branchIndex - 1;
			}
		}

		List children = ancestor.getChildren();
		if(startIndex == 0) {
			startIndex = children.indexOf(start);
		} else {
			startIndex = children.indexOf(start) + 1;
		}
		if(endIndex == end.size()) { 
			endIndex = children.indexOf(end) + 1;
		} else {
			endIndex = children.indexOf(end);
		}
		// Skipped when the two boundaries meet at the ancestor.
		if(endIndex > startIndex) {
			result.addAll(ancestor.getChildren().subList(startIndex, endIndex));
		}

		result.addAll(rightSide);
		return result;
	}
	
	/**
	 * Lowest container above both nodes; a node paired with itself yields its parent, and a node
	 * above the other is returned itself.
	 */
	public static FlowContainer findCommonAncestor(FlowType l, FlowType r) {
		
		if(l == r) {
			return l.getParent();
		}
		
		ArrayList left = new ArrayList();
		ArrayList right = new ArrayList();
		
		// Build up parent chain on the left side; stop if the far end of the
		// list or the other node is reached.
		while(l != null) {
			left.add(l);
			// A node that is its own parent ends the chain.
			if(l == l.getParent()) {
				break;
			}
			l = l.getParent();
			// r lies above l.
			if(l == r && r instanceof FlowContainer) {
				return (FlowContainer) r;
			}
		}
		
		// Build up parent chain on the right side; stop if the far end of the
		// list or the end point of the left chain is reached.
		while(r != null) {
			right.add(r);
			if(r == r.getParent()) {
				break;
			}
			r = r.getParent();
			if(l == r && l instanceof FlowContainer) {
				return (FlowContainer) l;
			}
		}
		
		if(left.isEmpty() || right.isEmpty()) {
			return null;
		}
		
		// Walk both chains down from the root; the last node shared by both
		// is the common ancestor of the left and right nodes.
		int il = left.size() - 1;
		int ir = right.size() - 1;
		
		// Example: left [a, p, root], right [b, p, root]; root and p match, a and b differ, so p
		// is returned.
		while(left.get(il) == right.get(ir)) {
			il--;
			ir--;
			if(il < 0 || ir < 0) {
				break;
			}
		}
		return (FlowContainer) left.get(il + 1);
	}
	
}
