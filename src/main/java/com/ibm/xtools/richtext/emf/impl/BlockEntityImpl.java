/*
 * Reads and writes a block's alignment and style class through features looked up by name in the
 * node's EMF settings.
 */
package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.AlignmentEnum;
import com.ibm.xtools.richtext.emf.BlockEntity;

/**
 * The base of the blocks.
 */
public abstract class BlockEntityImpl extends FlowContainerImpl implements BlockEntity {
	public AlignmentEnum getAlignment() {
		return (AlignmentEnum) get("alignment"); //$NON-NLS-1$
	}

	/**
	 * Goes through EMF's eSet, so listeners see this change like any other feature change.
	 */
	public void setAlignment(AlignmentEnum value) {
		set("alignment", value); //$NON-NLS-1$
	}

	public String getClazz() {
		return (String) get("clazz"); //$NON-NLS-1$
	}

	public void setClazz(String value) {
		set("clazz", value); //$NON-NLS-1$
	}
}
