package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.BulletStyle;
import com.ibm.xtools.richtext.emf.ListItem;

/**
 * The implementation of the model class ListItem.
 */
public class ListItemImpl extends BlockEntityImpl implements ListItem {
	/**
	 * Same feature name and enum as UnorderedList's listStyle, but declared separately on
	 * ListItem.
	 */
	public BulletStyle getListStyle() {
		return (BulletStyle) get("listStyle"); //$NON-NLS-1$
	}

	public void setListStyle(BulletStyle value) {
		set("listStyle", value); //$NON-NLS-1$
	}
}
