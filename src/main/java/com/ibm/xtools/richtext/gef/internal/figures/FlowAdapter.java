package com.ibm.xtools.richtext.gef.internal.figures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

/**
 * An inline object in a line of text (an image, a horizontal line), one unit long: offset 0 is
 * before it and offset 1 after it. draw2d's FlowAdapter gives it its preferred size and puts its
 * bottom on the baseline of its line, so its bounds are its box. Points passed in are in the
 * coordinate system of {@link #getBounds()}.
 */
public class FlowAdapter
	extends org.eclipse.draw2d.text.FlowAdapter
	implements FlowFigure {

	private final List<PaintListener> paintListeners = new ArrayList<PaintListener>(1);

	private int selectionEnd = -1;

	public void addPaintListener(PaintListener listener) {
		paintListeners.add(listener);
	}

	public void removePaintListener(PaintListener listener) {
		paintListeners.remove(listener);
	}

	public void paint(Graphics graphics) {
		super.paint(graphics);
		for (PaintListener listener : new ArrayList<PaintListener>(paintListeners))
			listener.post(this, graphics);
	}

	public void setSelection(int begin, int end) {
		// An unchanged range causes no repaint.
		if (begin == selectionStart && end == selectionEnd)
			return;
		selectionStart = begin;
		selectionEnd = end;
		repaint();
	}

	/**
	 * Whether the object lies inside the selection set by {@link #setSelection(int, int)}.
	 */
	protected boolean isSelected() {
		// Only a non-empty range selects the object: (0, 1) does, while (1, 1) and (-1, -1) do
		// not.
		return selectionStart != -1 && selectionStart < selectionEnd;
	}

	/**
	 * Paints a {@link FlowBorder} over the whole box, then the selection.
	 */
	protected void paintBorder(Graphics graphics) {
		if (getBorder() instanceof FlowBorder)
			((FlowBorder) getBorder()).paint(this, graphics, getBoxBounds(),
					SWT.LEFT, new FlowBox() {
						public int getDescent() {
							return 0;
						}
					});
		else
			super.paintBorder(graphics);
		if (isSelected()) {
			graphics.restoreState();
			// XOR with white inverts the pixels under the box, marking it as selected.
			graphics.setXORMode(true);
			graphics.setBackgroundColor(ColorConstants.white);
			graphics.fillRectangle(getBounds());
		}
	}

	/**
	 * The caret at the left (0) or right (1) edge of the box, in absolute coordinates.
	 */
	public CaretInfo getCaretPlacement(int offset, boolean trailing) {
		Rectangle box = getBounds();
		// Offset 0 gives the left edge and any other offset the right edge; the caret spans the
		// full box height, all of it ascent.
		CaretInfo info = new CaretInfo(offset == 0 ? box.x : box.right(), box.y,
				box.height, 0, box.height, 0);
		translateToAbsolute(info);
		return info;
	}

	/**
	 * The baseline of the box's line, which is the bottom of the box.
	 */
	public int getBaseline() {
		return getBounds().bottom();
	}

	public Rectangle getBoxBounds() {
		return getBounds().getCopy();
	}

	/**
	 * Returns the offset nearest to <code>p</code>, or -1 if the box is farther than
	 * <code>proximity</code> (vertically first, then horizontally). On success the horizontal and
	 * vertical distances to the box are written into <code>proximity</code>.
	 */
	public int getOffset(Point p, Dimension proximity) {
		Rectangle box = getBounds();
		int v = distance(p.y, box.y, box.bottom());
		int h = distance(p.x, box.x, box.right());
		// On equal vertical distance the horizontal distance must be strictly smaller, so an
		// equally near box never replaces the one already found.
		if (v > proximity.height || v == proximity.height && h >= proximity.width)
			return -1;
		proximity.width = h;
		proximity.height = v;
		return nearest(p);
	}

	/**
	 * Returns the offset nearest to <code>p.x</code> if the box lies below <code>p</code>
	 * (forward) or above it (backward), else -1.
	 */
	public int getLineOffset(Point p, boolean forward) {
		Rectangle box = getBounds();
		// Only a box strictly below or above p qualifies; a box on p's own line gives -1.
		if (forward ? box.y > p.y : box.bottom() < p.y)
			return nearest(p);
		return -1;
	}

	private int nearest(Point p) {
		Rectangle box = getBounds();
		// For a box at x=10 with width 20, p.x below 20 gives offset 0 and 20 or more gives 1.
		return p.x < box.x + box.width / 2 ? 0 : 1;
	}

	private static int distance(int value, int low, int high) {
		// Zero anywhere in [low, high]; with low 10 and high 20, the values 5, 15 and 25 give 5, 0
		// and 5.
		return value < low ? low - value : Math.max(0, value - high);
	}
}
