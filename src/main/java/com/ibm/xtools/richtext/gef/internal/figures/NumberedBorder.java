package com.ibm.xtools.richtext.gef.internal.figures;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Border of an item of an ordered list: indents the item like {@link BulletBorder} and draws
 * its number ("3.") right-aligned in that indentation, on the first line.
 */
public class NumberedBorder
	extends MarginBorder {

	/**
	 * The item counts as 1 until setNumber is called.
	 */
	private int number = 1;

	/**
	 * @param nesting the number of lists around the item, which sets its indentation; every
	 *            level is numbered 1., 2., ...
	 */
	public NumberedBorder(int nesting) {
		// Only the left inset is set. Nesting 2 indents by twice BulletBorder.INDENT.
		super(0, BulletBorder.INDENT * nesting, 0, 0);
	}

	/**
	 * Sets the 1-based position of the item among its sibling items and repaints
	 * <code>figure</code>, the block this border is on.
	 */
	public void setNumber(int number, BlockFlow figure) {
		// An unchanged number skips the repaint.
		if (this.number == number)
			return;
		this.number = number;
		figure.repaint();
	}

	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		Rectangle bounds = getPaintRectangle(figure, insets);
		String label = number + "."; //$NON-NLS-1$
		graphics.setFont(figure.getFont());
		int width = FigureUtilities.getTextWidth(label, figure.getFont());
		// The label ends 6 pixels before the indentation ends. With an indentation of 40 and a
		// label 12 wide, x is 22 from the paint rectangle's left.
		graphics.drawText(label, bounds.x + this.insets.left - 6 - width, bounds.y
				+ this.insets.top);
	}
}
