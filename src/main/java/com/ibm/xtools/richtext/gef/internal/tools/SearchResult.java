package com.ibm.xtools.richtext.gef.internal.tools;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * The result of a caret search, filled in by the parts searched.
 */
public class SearchResult {

	/** The location found, or <code>null</code>. */
	public TextLocation location;

	/** The trailing flag of the caret at the location. */
	public boolean trailing;

	/** Set when no further candidate can be closer. */
	public boolean bestMatchFound;

	/**
	 * The horizontal and vertical distance of the best candidate so far; it
	 * starts infinitely far.
	 */
	public Dimension proximity = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
}
