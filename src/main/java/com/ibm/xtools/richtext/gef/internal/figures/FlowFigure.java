package com.ibm.xtools.richtext.gef.internal.figures;

import org.eclipse.draw2d.IFigure;

/**
 * A figure of the text flow: blocks, pages, table cells, inline flows, text and inline objects.
 * Each of them extends its draw2d text namesake, so this common type is an interface.
 */
public interface FlowFigure
	extends IFigure {

	/**
	 * Shows the selected range inside this figure, in the offsets of its edit part; -1 for both
	 * clears it.
	 */
	void setSelection(int begin, int end);

	/**
	 * Registers a listener whose {@link PaintListener#post(FlowFigure, org.eclipse.draw2d.Graphics)}
	 * runs after each paint of this figure.
	 */
	void addPaintListener(PaintListener listener);

	/**
	 * A removed listener no longer runs after later paints.
	 */
	void removePaintListener(PaintListener listener);
}
