package com.ibm.xtools.richtext.emf;

import org.eclipse.emf.common.util.URI;

/**
 * An image; its width and height are 0 when it has its natural size.
 */
public interface ImageType extends FlowLeaf {
	/**
	 * Whatever its size, an image is one object character in the flattened text.
	 */
	URI getUri();

	void setUri(URI value);

	int getWidth();

	void setWidth(int value);

	int getHeight();

	void setHeight(int value);
}
