package com.ibm.xtools.richtext.gef.internal.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Underlines each line fragment of an inline flow, one pixel below its baseline, in the
 * figure's foreground color.
 */
public class ExUnderlineBorder
	extends AbstractFlowBorder {

	public void paint(FlowFigure figure, Graphics g, Rectangle where, int side,
			FlowBox box) {
		// The baseline is the bottom minus the descent; bottom 20 and descent 4 put it at 16, so
		// the line is drawn at 17.
		int y = where.bottom() - box.getDescent() + 1;
		g.drawLine(where.x, y, where.right() - 1, y);
	}
}
