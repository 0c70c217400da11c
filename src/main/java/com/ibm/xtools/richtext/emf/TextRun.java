package com.ibm.xtools.richtext.emf;

/**
 * A run of text.
 */
public interface TextRun extends FlowLeaf {
	/**
	 * Each character of the text is one position of the flattened text.
	 */
	String getText();

	void setText(String value);

	/** Inserts text at offset. */
	void insertText(String text, int offset);

	/** Removes length characters at offset. @return the removed text */
	String removeRange(int offset, int length);
}
