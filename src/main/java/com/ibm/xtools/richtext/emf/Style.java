package com.ibm.xtools.richtext.emf;

import org.eclipse.emf.ecore.EObject;

/**
 * A style of the document's style sheet, for blocks of a tag and class.
 */
public interface Style extends EObject {
	String getTag();

	void setTag(String value);

	String getName();

	void setName(String value);

	String getDisplayName();

	void setDisplayName(String value);

	String getFontName();

	void setFontName(String value);

	/**
	 * Primitive getters cannot return null, so a size of 0 or a false flag cannot be told apart
	 * from an unset value through them.
	 */
	int getFontSize();

	void setFontSize(int value);

	boolean isBold();

	void setBold(boolean value);

	boolean isItalic();

	void setItalic(boolean value);

	boolean isUnderline();

	void setUnderline(boolean value);

	RGBColor getFontColor();

	void setFontColor(RGBColor value);
}
