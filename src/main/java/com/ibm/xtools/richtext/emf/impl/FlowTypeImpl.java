package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.TableColumn;

import java.util.List;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.osgi.util.NLS;

/**
 * The base of every node: its class is the model class named like the implementation less "Impl",
 * and its features are kept in EMF's settings, so that every change notifies and is recorded.
 */
public abstract class FlowTypeImpl extends DynamicEObjectImpl implements FlowType {
	protected FlowTypeImpl() {
		String name = getClass().getSimpleName();
		// "ParagraphImpl" uses the model class "Paragraph", so every implementation must be named
		// after its model class plus "Impl".
		eSetClass(RichtextPackageImpl.eClass(name.substring(0, name.length() - "Impl".length()))); //$NON-NLS-1$
	}

	/** @return the value of this node's feature of the given name */
	protected Object get(String feature) {
		return eGet(eClass().getEStructuralFeature(feature));
	}

	/** Sets this node's feature of the given name. */
	protected void set(String feature, Object value) {
		eSet(eClass().getEStructuralFeature(feature), value);
	}

	public FlowContainer getParent() {
		// A Body's container is a DocumentRoot, which is not a FlowContainer, so the top of the
		// flow reports null.
		return eContainer() instanceof FlowContainer ? (FlowContainer) eContainer() : null;
	}

	/**
	 * Starts at the parent, so a block never returns itself.
	 */
	public BlockEntity getContainingBlock() {
		for (FlowContainer p = getParent(); p != null; p = p.getParent())
			if (p instanceof BlockEntity)
				return (BlockEntity) p;
		return null;
	}

	public Body getBody() {
		// Starts at this node, so a Body returns itself.
		for (FlowType t = this; t != null; t = t.getParent())
			if (t instanceof Body)
				return (Body) t;
		return null;
	}

	public FlowLeaf getFollowingLeafNode(boolean includeSelf, boolean isCrossBlock) {
		return getFollowingLeafNode(this, includeSelf, isCrossBlock);
	}

	public FlowLeaf getPrecedingLeafNode(boolean includeSelf, boolean isCrossBlock) {
		return getPrecedingLeafNode(this, includeSelf, isCrossBlock);
	}

	public String getId() {
		return (String) get("id"); //$NON-NLS-1$
	}

	public void setId(String value) {
		set("id", value); //$NON-NLS-1$
	}

	public String getDisplayName() {
		return eClass().getName();
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	public FlowType split(int offset, FlowContainer ancestor) {
		// For example, split a run at 3 inside bold inside a paragraph, with the paragraph as
		// ancestor. The run splits, then the bold splits at the index of the run's right half, and
		// the right bold, now a child of the paragraph, is returned.
		FlowType right = splitHere(offset);
		// Each ancestor below the given one is split before the right part, so that the cut becomes a
		// boundary between two children of the ancestor.
		for (FlowContainer parent = getParent(); parent != null && parent != ancestor; parent = parent.getParent())
			right = ((FlowTypeImpl) parent).splitHere(parent.getChildren().indexOf(right));
		return right;
	}

	/**
	 * Splits this node alone at offset; this node keeps the left part.
	 * @return the right part, inserted in the parent right after the left part
	 */
	protected abstract FlowType splitHere(int offset);

	/** Inserts node into this node's parent right after this node. */
	protected void addAfter(FlowType node) {
		// This node must have a parent, and indexOf finds it there by identity.
		getParent().getChildren().add(getParent().getChildren().indexOf(this) + 1, node);
	}

	public int translateToAbsolute(int offset) {
		FlowType node = this;
		// Adds the text lengths of all earlier siblings at every level. In a body with paragraphs
		// "ab" and "cd", offset 1 in the run "cd" gives 1 + 3 = 4, since the first paragraph is 2
		// characters plus its trailing position.
		for (FlowContainer p = getParent(); p != null; node = p, p = p.getParent()) {
			for (FlowType sibling : p.getChildren()) {
				if (sibling == node)
					break;
				offset += sibling.getTextLength();
			}
		}
		return offset;
	}

	public void getText(StringBuilder sb, int start, int end) {
		// Builds the node's whole text, then clamps the range to it. The start must not exceed the
		// clamped end, or append throws IndexOutOfBoundsException.
		StringBuilder all = new StringBuilder();
		appendText(all);
		sb.append(all, Math.max(0, start), Math.min(end, all.length()));
	}

	/** Appends this node's whole flattened text. */
	protected abstract void appendText(StringBuilder sb);

	/**
	 * With includeSelf the search looks in ft and its descendants. Without it, the search looks
	 * after ft, climbing to the parent when ft is the last child.
	 */
	static FlowLeaf getFollowingLeafNode(FlowType ft, boolean includeSelf, boolean isCrossBlock) {
		if (includeSelf) {
			if (ft instanceof FlowLeaf)
				return (FlowLeaf)ft;
			// A table column is skipped and the search moves on to whatever follows it.
			if (ft instanceof TableColumn)
				return getFollowingLeafNode(ft, false, isCrossBlock);
			else if (ft instanceof FlowContainer) {
				List<FlowType> children = ((FlowContainer) ft).getChildren();
				
				// This should never happen, but it's good to be suspicious
				if (children.size() == 0) {					
					Exception e = new RuntimeException(NLS.bind("Got into a bad state: {0} has no children",ft.getDisplayName()));
					e.printStackTrace();
					// An empty container is reported and skipped instead of stopping the search.
					return getFollowingLeafNode(ft, false, isCrossBlock);
				} else {
					for (FlowType child : children) {
						FlowLeaf result = getFollowingLeafNode(child, true, isCrossBlock);
						if (result != null)
							return result;
					}
				}
			} else {
				return null;
			}
			return null;
		}
		
		// Records that the search has stepped out of a block, and passes this to the recursive
		// calls.
		isCrossBlock |= ft instanceof BlockEntity;
		
		// Reaching the top of the flow ends the search with null.
		if (ft.getParent() == null)
			return null;
		List<FlowType> siblings = ft.getParent().getChildren();
		int nextIndex = siblings.indexOf(ft) + 1;
		// With no next sibling, the search climbs to the parent and looks after it.
		if (nextIndex < siblings.size())
			return getFollowingLeafNode(siblings.get(nextIndex), true, isCrossBlock);
		else
			return getFollowingLeafNode(ft.getParent(), false, isCrossBlock);
		
	}

	/**
	 * The mirror of getFollowingLeafNode: the previous leaf in
	 * document order, and with includeSelf the leaf itself or the last leaf inside a container.
	 */
	static FlowLeaf getPrecedingLeafNode(FlowType ft, boolean includeSelf, boolean isCrossBlock) {
		if (includeSelf) {
			if (ft instanceof FlowLeaf)
				return (FlowLeaf)ft;
			// A table column is skipped here too, and the search moves on to what precedes it.
			if (ft instanceof TableColumn)
				return getPrecedingLeafNode(ft, false, isCrossBlock);
			else if (ft instanceof FlowContainer) {
				List<FlowType> children = ((FlowContainer) ft).getChildren();
				// An empty container is skipped without the report the forward search prints.
				if (children.size() == 0)
					return getPrecedingLeafNode(ft, false, isCrossBlock);
				for (int i = children.size() - 1; i >= 0; i--) {
					FlowLeaf result = getPrecedingLeafNode(children.get(i), true, isCrossBlock);
					if (result != null)
						return result;
				}
			}
			return null;
		}

		isCrossBlock |= ft instanceof BlockEntity;

		if (ft.getParent() == null)
			return null;
		List<FlowType> siblings = ft.getParent().getChildren();
		int previousIndex = siblings.indexOf(ft) - 1;
		if (previousIndex >= 0)
			return getPrecedingLeafNode(siblings.get(previousIndex), true, isCrossBlock);
		else
			return getPrecedingLeafNode(ft.getParent(), false, isCrossBlock);
	}
}
