package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;

/**
 * The flattened text of a document as a CharSequence, with its offsets
 * mapped back to the model; its offsets are those of {@link FlowType#translateToAbsolute(int)} on the root.
 */
public class DocumentString implements CharSequence {
	private final FlowType root;

	/**
	 * Holds the text read by the last length() call. charAt and subSequence read only this copy,
	 * so length must run again after the model changes.
	 */
	private String text = ""; //$NON-NLS-1$

	/**
	 * @param root the node whose text this is, usually the Body
	 */
	public DocumentString(FlowType root) {
		this.root = root;
	}

	/**
	 * Reads the model's text anew: a matcher asks for the length each time it is reset or searches
	 * from an index, and reads the characters after that.
	 */
	public int length() {
		StringBuilder sb = new StringBuilder();
		root.getText(sb, 0, root.getTextLength());
		text = sb.toString();
		return text.length();
	}

	public char charAt(int index) {
		return text.charAt(index);
	}

	public CharSequence subSequence(int start, int end) {
		return text.subSequence(start, end);
	}

	public String toString() {
		// Rereads the model first, so the result matches the model at this moment.
		length();
		return text;
	}

	/**
	 * @see FlowType#mapToModel(int, boolean)
	 */
	public ModelLocation mapToModel(int absoluteOffset, boolean forward) {
		// The offset is relative to root's flattened text. For a Body this is the document-wide
		// offset, since a Body has no FlowContainer parent.
		return root.mapToModel(absoluteOffset, forward);
	}
}
