package com.ibm.xtools.richtext.emf;

/**
 * A horizontal line; its width and height are 0 when it has the default size.
 */
public interface HorizontalLine extends FlowLeaf {
	/**
	 * Zero means the default size. The line always counts as one position of flattened text.
	 */
	int getWidth();

	void setWidth(int value);

	int getHeight();

	void setHeight(int value);
}
