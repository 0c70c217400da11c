package com.ibm.xtools.richtext.gef.internal.figures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A run of text, laid out in lines by draw2d's TextFlow, which also answers the caret and
 * hit-testing questions (offset at a point, next offset on another line, line boundaries).
 * Adds sub- and superscript, a null border, borders painted per fragment and paint listeners.
 */
public class TextFlow
	extends org.eclipse.draw2d.text.TextFlow
	implements FlowFigure, TextFigure {

	private final List<PaintListener> paintListeners = new ArrayList<PaintListener>(1);

	private boolean subscript;

	private boolean superscript;

	public void addPaintListener(PaintListener listener) {
		paintListeners.add(listener);
	}

	public void removePaintListener(PaintListener listener) {
		paintListeners.remove(listener);
	}

	public void paint(Graphics graphics) {
		super.paint(graphics);
		// Iterating over a copy lets a listener add or remove listeners while it is called.
		for (PaintListener listener : new ArrayList<PaintListener>(paintListeners))
			listener.post(this, graphics);
	}

	/**
	 * A null border removes the current one; any other border must be a draw2d FlowBorder.
	 */
	public void setBorder(Border border) {
		if (border != null) {
			super.setBorder(border);
			return;
		}
		// The field is set directly, so the superclass's setter never sees null.
		this.border = null;
		revalidate();
		repaint();
	}

	/**
	 * The caret placement of draw2d's TextFlow, in absolute coordinates.
	 */
	public CaretInfo getCaretPlacement(int offset, boolean trailing) {
		return new CaretInfo(super.getCaretPlacement(offset, trailing));
	}

	/**
	 * Returns (0, 0, width, height) of the text in the figure's font, or an empty rectangle when
	 * there is no text.
	 */
	public Rectangle getTextBounds() {
		if (getText().length() == 0)
			return new Rectangle();
		Dimension size = FigureUtilities.getTextExtents(getText(), getFont());
		return new Rectangle(0, 0, size.width, size.height);
	}

	/**
	 * Draws the text lowered by a third of its ascent. The caret and hit-testing keep the line's
	 * baseline, so line searches still match.
	 */
	public void setSubscript(boolean subscript) {
		this.subscript = subscript;
		// Revalidating lets postValidate widen the bounds for the new shift.
		revalidate();
	}

	/**
	 * Draws the text raised by a third of its ascent.
	 */
	public void setSuperscript(boolean superscript) {
		this.superscript = superscript;
		revalidate();
	}

	private int getShift() {
		// There is no shift without a font to measure. With both flags set, superscript wins.
		if (!subscript && !superscript || getFont() == null)
			return 0;
		// An ascent of 12 gives a shift of 4: +4 down for subscript, -4 up for superscript.
		int shift = FigureUtilities.getFontMetrics(getFont()).getAscent() / 3;
		return superscript ? -shift : shift;
	}

	/**
	 * Widens the bounds by the shift, because a parent clips each child to its bounds.
	 */
	public void postValidate() {
		super.postValidate();
		int shift = getShift();
		if (shift != 0) {
			Rectangle bounds = getBounds().getCopy();
			// Superscript moves the top up, and subscript only extends the bottom. Bounds with y
			// 10 and height 16 and a shift of -4 become y 6 and height 20.
			bounds.y += Math.min(shift, 0);
			bounds.height += Math.abs(shift);
			setBounds(bounds);
		}
	}

	protected void paintFigure(Graphics graphics) {
		int shift = getShift();
		// Only the text is moved. The translation is undone so that borders and selection stay on
		// the line's baseline.
		graphics.translate(0, shift);
		super.paintFigure(graphics);
		graphics.translate(0, -shift);
	}

	protected void paintBorder(Graphics graphics) {
		// Borders are painted per fragment, the same way as in InlineFlow.
		InlineFlow.paintFragments(this, graphics);
		if (selectionStart != -1)
			paintSelection(graphics);
	}
}
