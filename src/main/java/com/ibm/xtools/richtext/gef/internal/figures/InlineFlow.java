package com.ibm.xtools.richtext.gef.internal.figures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

/**
 * An inline container of the flow (bold, span, anchor, ...). Unlike draw2d's InlineFlow it
 * accepts a null border, paints its {@link FlowBorder} and an opaque background per line
 * fragment, and calls paint listeners.
 */
public class InlineFlow
	extends org.eclipse.draw2d.text.InlineFlow
	implements FlowFigure {

	private final List<PaintListener> paintListeners = new ArrayList<PaintListener>(1);

	public void addPaintListener(PaintListener listener) {
		paintListeners.add(listener);
	}

	public void removePaintListener(PaintListener listener) {
		paintListeners.remove(listener);
	}

	public void paint(Graphics graphics) {
		// Listeners run after the whole figure has painted, so they draw on top of it.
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
		// Revalidates because the old border's insets no longer count, and repaints to clear it.
		revalidate();
		repaint();
	}

	/**
	 * Fills each fragment rather than the bounding rectangle of all lines.
	 */
	protected void paintFigure(Graphics graphics) {
		// For an inline spanning several lines, the fragments cover only its own text. The
		// bounding rectangle would also cover neighbouring text.
		if (isOpaque())
			for (Object each : getFragments())
				graphics.fillRectangle(toRectangle((org.eclipse.draw2d.text.FlowBox) each));
	}

	protected void paintBorder(Graphics graphics) {
		// The selection is painted after the border, so it lies over it.
		paintFragments(this, graphics);
		if (selectionStart != -1)
			paintSelection(graphics);
	}

	/**
	 * Paints the figure's {@link FlowBorder}, if it has one, once for each fragment, with the side
	 * described in {@link FlowBorder#paint(FlowFigure, Graphics, Rectangle, int, FlowBox)}.
	 */
	static void paintFragments(org.eclipse.draw2d.text.InlineFlow figure,
			Graphics graphics) {
		// Borders of any other type are not painted here.
		if (!(figure.getBorder() instanceof FlowBorder))
			return;
		FlowBorder border = (FlowBorder) figure.getBorder();
		List fragments = figure.getFragments();
		for (int i = 0; i < fragments.size(); i++) {
			final org.eclipse.draw2d.text.FlowBox fragment = (org.eclipse.draw2d.text.FlowBox) fragments
					.get(i);
			// The first fragment gets the left side, the last the right, and middle ones neither.
			// A single fragment counts as first, so it gets SWT.LEFT only.
			int side = i == 0 ? SWT.LEFT : i == fragments.size() - 1 ? SWT.RIGHT
					: SWT.NONE;
			border.paint((FlowFigure) figure, graphics, toRectangle(fragment),
					side, new FlowBox() {
						public int getDescent() {
							return fragment.getDescent();
						}
					});
		}
	}

	static Rectangle toRectangle(org.eclipse.draw2d.text.FlowBox box) {
		// The top is the baseline minus the ascent. Baseline 20, ascent 14 and descent 4 give y 6
		// and height 18.
		return new Rectangle(box.getX(), box.getBaseline() - box.getAscent(),
				box.getWidth(), box.getAscent() + box.getDescent());
	}
}
