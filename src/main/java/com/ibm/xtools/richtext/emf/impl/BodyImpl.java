package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Body;

/**
 * The implementation of the model class Body.
 */
public class BodyImpl extends BlockEntityImpl implements Body {
	/**
	 * The stored Boolean is unboxed here, so the debug feature must always hold a value.
	 */
	public boolean isDebug() {
		return (Boolean) get("debug"); //$NON-NLS-1$
	}

	public void setDebug(boolean value) {
		set("debug", value); //$NON-NLS-1$
	}
}
