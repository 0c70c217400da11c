package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.RichtextFactory;

/**
 * A leaf that stands for one unit of text: an image, a line, a line break.
 */
public abstract class FlowLeafImpl extends FlowTypeImpl implements FlowLeaf {
	/** The character that stands for an object in the flattened text. */
	protected static final char OBJECT = '\ufffc';

	/**
	 * One unit, so offsets in these leaves are only 0 or 1.
	 */
	public int size() {
		return 1;
	}

	public int getTextLength() {
		return size();
	}

	public ModelLocation mapToModel(int offset, boolean forward) {
		return new ModelLocation(this, offset);
	}

	protected void appendText(StringBuilder sb) {
		sb.append(OBJECT);
	}

	/**
	 * A unit cannot be cut: an empty text run becomes the half on the side of the offset.
	 */
	protected FlowType splitHere(int offset) {
		FlowType empty = RichtextFactory.eINSTANCE.createTextRun();
		// At offset 1 the empty run goes after this leaf and is the right part, while this leaf
		// stays left.
		if (offset > 0) {
			addAfter(empty);
			return empty;
		}
		// At offset 0 the empty run goes before this leaf and becomes the left part, and this leaf
		// is returned as the right part.
		getParent().getChildren().add(getParent().getChildren().indexOf(this), empty);
		return this;
	}
}
