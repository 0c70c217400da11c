package com.ibm.xtools.richtext.gef.internal.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Draws a line through each line fragment of an inline flow, a third of its ascent above the
 * baseline.
 */
public class StrikeThroughBorder
	extends AbstractFlowBorder {

	public void paint(FlowFigure figure, Graphics g, Rectangle where, int side,
			FlowBox box) {
		int baseline = where.bottom() - box.getDescent();
		// For top 0, bottom 20 and descent 5, the baseline is 15 and y is 15 - 5 = 10.
		int y = baseline - (baseline - where.y) / 3;
		// right() is one past the last pixel.
		g.drawLine(where.x, y, where.right() - 1, y);
	}
}
