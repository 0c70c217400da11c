package com.ibm.xtools.richtext.emf;

/**
 * A location in the model: a node, usually a leaf, and an offset in it.
 */
public class ModelLocation {
	public FlowType model;

	/**
	 * In a text run this is a character offset. In a one-unit leaf it is 0, before the leaf, or 1,
	 * after it.
	 */
	public int offset;

	public ModelLocation(FlowType model, int offset) {
		this.model = model;
		this.offset = offset;
	}
}
