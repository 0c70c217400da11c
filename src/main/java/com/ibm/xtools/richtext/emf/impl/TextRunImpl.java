/*
 * Holds a run of plain text and edits it by rebuilding the string. Each edit goes through setText,
 * so every change is a single EMF set. splitHere cuts the run in two and places the right part
 * after it as a new run.
 */
package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.TextRun;

/**
 * The implementation of the model class TextRun.
 */
public class TextRunImpl extends FlowLeafImpl implements TextRun {
	public String getText() {
		return (String) get("text"); //$NON-NLS-1$
	}

	public void setText(String value) {
		set("text", value); //$NON-NLS-1$
	}

	/**
	 * offset must lie between 0 and the length of the text, or substring throws. For "hello",
	 * inserting "X" at 2 gives "heXllo".
	 */
	public void insertText(String text, int offset) {
		setText(getText().substring(0, offset) + text + getText().substring(offset));
	}

	/**
	 * For "hello", removeRange(1, 3) returns "ell" and leaves "ho".
	 */
	public String removeRange(int offset, int length) {
		String removed = getText().substring(offset, offset + length);
		setText(getText().substring(0, offset) + getText().substring(offset + length));
		return removed;
	}

	public int size() {
		return getText().length();
	}

	protected void appendText(StringBuilder sb) {
		sb.append(getText());
	}

	/**
	 * For "hello" at offset 2, this run keeps "he" and a new run with "llo" and its own UUID is
	 * added after it and returned.
	 */
	protected FlowType splitHere(int offset) {
		TextRun right = RichtextFactory.eINSTANCE.createTextRun();
		right.setText(getText().substring(offset));
		setText(getText().substring(0, offset));
		addAfter(right);
		return right;
	}
}
