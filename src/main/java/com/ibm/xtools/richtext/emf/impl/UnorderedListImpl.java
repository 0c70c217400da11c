package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.BulletStyle;
import com.ibm.xtools.richtext.emf.UnorderedList;

/**
 * The implementation of the model class UnorderedList.
 */
public class UnorderedListImpl extends BlockEntityImpl implements UnorderedList {
	/**
	 * Declared apart from ListItem's listStyle; both use the BulletStyle enum with no default
	 * literal.
	 */
	public BulletStyle getListStyle() {
		return (BulletStyle) get("listStyle"); //$NON-NLS-1$
	}

	public void setListStyle(BulletStyle value) {
		set("listStyle", value); //$NON-NLS-1$
	}
}
