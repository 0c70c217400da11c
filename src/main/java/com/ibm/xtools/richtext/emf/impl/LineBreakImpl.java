package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.LineBreak;

/**
 * The implementation of the model class LineBreak; its text is a new line.
 */
public class LineBreakImpl extends FlowLeafImpl implements LineBreak {
	/**
	 * Adds a single new line character to the text collected from the block.
	 */
	protected void appendText(StringBuilder sb) {
		sb.append('\n');
	}
}
