package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.HorizontalLine;

/**
 * The implementation of the model class HorizontalLine.
 */
public class HorizontalLineImpl extends FlowLeafImpl implements HorizontalLine {
	/**
	 * Width and height are EInt attributes declared with no default literal in
	 * RichtextPackageImpl.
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
