package com.ibm.xtools.richtext.emf;

/**
 * A column of a table; it holds no children. Its width is in pixels ("120") or a percentage ("33.3%").
 */
public interface TableColumn extends FlowContainer {
	String getWidth();

	void setWidth(String value);

	/**
	 * A width such as "33.3%" is percentage based, and getPercentageWidth then gives 33.3.
	 */
	boolean isPercentageBased();

	/** @return the percentage of a percentage width, such as 50.0 for "50%" */
	double getPercentageWidth();
}
