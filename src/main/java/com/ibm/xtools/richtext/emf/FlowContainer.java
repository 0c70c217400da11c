package com.ibm.xtools.richtext.emf;

import java.util.List;

import org.eclipse.emf.common.util.EList;

/**
 * A node holding an ordered containment list of children.
 */
public interface FlowContainer extends FlowType {
	/**
	 * This is the live containment list. Adding a node here removes it from its former container,
	 * as EMF containment does, so callers looping over another container's children must copy them
	 * first.
	 */
	EList<FlowType> getChildren();

	/** @return true if this container's content rules allow the child */
	boolean acceptsChild(FlowType child);

	/** Inserts child at index, wrapping or unwrapping it where this container does not accept it. */
	void adaptAndAdd(FlowType child, int index);

	/** Inserts the children at index, each as {@link #adaptAndAdd(FlowType, int)} does. */
	void adaptAndAdd(List<? extends FlowType> children, int index);

	/** @return the node that stands for this block's line: a list item around this block, else this */
	FlowContainer wrap();
}
