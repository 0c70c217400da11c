package com.ibm.xtools.richtext.emf;

import java.util.List;

/**
 * Inline content with font and colour attributes.
 */
public interface Span extends MixedContainer {
	/**
	 * There are no setters here. RichtextPackage.Literals has a SPAN__ feature for each of these
	 * four attributes.
	 */
	int getFontHeight();

	String getFontName();

	RGBColor getFontColor();

	RGBColor getBackgroundColor();

	/** @return "bold" for bold text, or null */
	String getFontWeight();

	/** @return "underline" for underlined text, or null */
	String getTextDecoration();

	/** @return true if any style attribute is set */
	boolean hasStyleSet();

	/** @return the leaves inside this span, in document order */
	List<FlowLeaf> getAllLeafNodes();
}
