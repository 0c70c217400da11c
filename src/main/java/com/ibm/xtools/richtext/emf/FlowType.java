package com.ibm.xtools.richtext.emf;

import org.eclipse.emf.ecore.EObject;

/**
 * The root of every document node. Offsets are either within a node ({@link #size()}: characters of a
 * leaf, children of a container) or in the node's flattened text ({@link #getTextLength()}), in which
 * every leaf gives its characters (an image, line or line break one) and every block one trailing position.
 */
public interface FlowType extends EObject {
	/** @return the containing FlowContainer, or null at the top */
	FlowContainer getParent();

	/** @return the nearest strict ancestor that is a block, or null */
	BlockEntity getContainingBlock();

	/** @return the enclosing Body, or null */
	Body getBody();

	/** @return the next leaf in document order (with includeSelf, this leaf or the first leaf inside) */
	FlowLeaf getFollowingLeafNode(boolean includeSelf, boolean isCrossBlock);

	/** @return the previous leaf in document order (with includeSelf, this leaf or the last leaf inside) */
	FlowLeaf getPrecedingLeafNode(boolean includeSelf, boolean isCrossBlock);

	/**
	 * The id is an ordinary attribute. Splitting a container copies every set attribute to the
	 * right part except this one, so the two halves never share an id. A leaf's split adds a fresh
	 * text run from the factory.
	 */
	String getId();

	/**
	 * Stored through eSet like every feature, so the change notifies listeners and is recorded.
	 */
	void setId(String value);

	/** @return a human-readable name of the node's type */
	String getDisplayName();

	/** @return true if {@link #size()} is 0 */
	boolean isEmpty();

	/** @return the number of characters or units of a leaf, the number of children of a container */
	int size();

	/**
	 * Splits this node at offset (a character offset in a leaf, a child index in a container) and each
	 * ancestor below <code>ancestor</code>. The original keeps the left part.
	 * @return the right part, a child of <code>ancestor</code>
	 */
	FlowType split(int offset, FlowContainer ancestor);

	/** @return the offset in the whole document's flattened text of the given offset in this node */
	int translateToAbsolute(int offset);

	/** @return the length of this node's flattened text */
	int getTextLength();

	/** Appends the flattened text between start and end to sb. */
	void getText(StringBuilder sb, int start, int end);

	/**
	 * Maps an offset in this node's flattened text to a leaf and an offset in it. At a boundary between
	 * two leaves, forward gives the start of the following leaf, otherwise the end of the preceding one.
	 * @return the location, or null if there is no leaf
	 */
	ModelLocation mapToModel(int offset, boolean forward);
}
