package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.ImageType;
import org.eclipse.emf.common.util.URI;

/**
 * The implementation of the model class ImageType.
 */
public class ImageTypeImpl extends FlowLeafImpl implements ImageType {
	public URI getUri() {
		return (URI) get("uri"); //$NON-NLS-1$
	}

	public void setUri(URI value) {
		set("uri", value); //$NON-NLS-1$
	}

	/**
	 * HTMLReader fills width and height in pixels, with 0 meaning the image's natural size.
	 */
	public int getWidth() {
		return (Integer) get("width"); //$NON-NLS-1$
	}

	public void setWidth(int value) {
		set("width", value); //$NON-NLS-1$
	}

	public int getHeight() {
		return (Integer) get("height"); //$NON-NLS-1$
	}

	public void setHeight(int value) {
		set("height", value); //$NON-NLS-1$
	}
}
