package com.ibm.xtools.richtext.gef.internal.figures;

import com.ibm.xtools.richtext.emf.BulletStyle;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.FontMetrics;

/**
 * Border of an item of an unordered list: indents the item by {@link #INDENT} and draws its
 * bullet (disc, circle or square) in that indentation, centred on the first line.
 */
public class BulletBorder
	extends MarginBorder {

	/**
	 * Left indentation of a list item per level of nesting, in pixels: a list nested in a list
	 * sits at its parent list's edge, so its items are indented by the levels around them.
	 */
	static final int INDENT = 30;

	private static final int SIZE = 5;

	private final BulletStyle style;

	/**
	 * @param style DISC, CIRCLE or SQUARE (anything else draws a disc)
	 * @param nesting the number of lists around the item, which sets its indentation; the style
	 *            already reflects it
	 */
	public BulletBorder(BulletStyle style, int nesting) {
		// For example, nesting 2 gives a left inset of 60 pixels.
		super(0, INDENT * nesting, 0, 0);
		this.style = style;
	}

	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		Rectangle bounds = getPaintRectangle(figure, insets);
		FontMetrics metrics = FigureUtilities.getFontMetrics(figure.getFont());
		// The bullet starts 12 pixels left of the text, so a 5-pixel bullet ends 7 pixels before
		// it.
		int x = bounds.x + this.insets.left - 12;
		// This centres the bullet on the height of one line of the figure's font; ascent 11 and
		// descent 3 give an offset of (14 - 5) / 2 = 4.
		int y = bounds.y + this.insets.top
				+ (metrics.getAscent() + metrics.getDescent() - SIZE) / 2;
		// The fill calls paint in the background color, so it is set to the foreground to draw the
		// bullet in the text color.
		graphics.setBackgroundColor(graphics.getForegroundColor());
		// drawOval covers one pixel more than its width, so SIZE - 1 makes the circle as wide as
		// the filled shapes.
		if (style == BulletStyle.CIRCLE)
			graphics.drawOval(x, y, SIZE - 1, SIZE - 1);
		else if (style == BulletStyle.SQUARE)
			graphics.fillRectangle(x, y, SIZE, SIZE);
		else
			graphics.fillOval(x, y, SIZE, SIZE);
	}
}
