package com.ibm.xtools.richtext.emf;

/**
 * An item of a list.
 */
public interface ListItem extends BlockEntity {
	/**
	 * The bullet of this item. INHERIT takes the list's, and NOT_SPECIFIED picks one by nesting
	 * level.
	 */
	BulletStyle getListStyle();

	void setListStyle(BulletStyle value);
}
