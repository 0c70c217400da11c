/*
 * Gives an unordered list its own bullet style, a BulletStyle value.
 */
package com.ibm.xtools.richtext.emf;

/**
 * A bulleted list.
 */
public interface UnorderedList extends ListEntity {
	BulletStyle getListStyle();

	void setListStyle(BulletStyle value);
}
