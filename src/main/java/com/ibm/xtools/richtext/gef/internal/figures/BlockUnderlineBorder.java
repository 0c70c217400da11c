package com.ibm.xtools.richtext.gef.internal.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A margin border that underlines the block: a line across the client area, just below it
 * (on its last row when there is no bottom margin). Its insets are live, like MarginBorder's.
 */
public class BlockUnderlineBorder
	extends MarginBorder {

	public BlockUnderlineBorder(int top, int left, int bottom, int right) {
		super(top, left, bottom, right);
	}

	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		Rectangle bounds = getPaintRectangle(figure, insets);
		// this.insets holds the border's own margins; the insets argument comes from the borders
		// outside it.
		Rectangle client = bounds.getCropped(this.insets);
		// With bounds y=0, height 20: a bottom margin of 4 puts the line at 16; with no bottom
		// margin client.bottom() is 20, outside the bounds, so it is clamped to 19.
		int y = Math.min(client.bottom(), bounds.bottom() - 1);
		graphics.drawLine(client.x, y, client.right() - 1, y);
	}
}
