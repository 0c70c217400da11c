package com.ibm.xtools.richtext.gef.internal.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A border for flow figures, painted once for each box of the flow. It is a draw2d text
 * FlowBorder, so the inherited margins are reserved by draw2d's text layout.
 */
public interface FlowBorder
	extends org.eclipse.draw2d.text.FlowBorder {

	/**
	 * Paints the border for one box of the flow.
	 * 
	 * @param figure the figure the border is on
	 * @param g the graphics, in the coordinate system of the figure's bounds
	 * @param where the box, including the margins reserved for this border
	 * @param side <code>SWT.LEFT</code> for the first box of the figure, <code>SWT.RIGHT</code>
	 *            for the last one when there are several, <code>SWT.NONE</code> for the others
	 * @param box the box being painted
	 */
	void paint(FlowFigure figure, Graphics g, Rectangle where, int side,
			FlowBox box);
}
