package com.ibm.xtools.richtext.gef.internal.figures;

/**
 * One box of a flow handed to {@link FlowBorder#paint(FlowFigure, org.eclipse.draw2d.Graphics,
 * org.eclipse.draw2d.geometry.Rectangle, int, FlowBox)}: a fragment of a text or inline flow on one
 * line, or the box of an inline object. draw2d's own FlowBox cannot be subclassed outside its
 * package, so the flows hand their borders this view of it.
 */
public abstract class FlowBox {

	/**
	 * Returns the descent of the box: the distance from its baseline to its bottom, so a border
	 * finds the baseline at the bottom of the painted rectangle minus this value.
	 */
	public abstract int getDescent();
}
