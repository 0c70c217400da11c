package com.ibm.xtools.richtext.gef.internal.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

/**
 * Debug border showing the HTML-like tag of a figure ("&lt;b&gt;") as a small label at the top
 * left of its first box. An inner border keeps its margins and painting, so an underline stays
 * visible in debug mode.
 */
public class DebugTagBorder
	extends AbstractFlowBorder {

	private final String label;

	private final FlowBorder inner;

	public DebugTagBorder(String tag) {
		this(tag, null);
	}

	public DebugTagBorder(String tag, FlowBorder inner) {
		this.label = "<" + tag + ">"; //$NON-NLS-1$ //$NON-NLS-2$
		this.inner = inner;
	}

	/**
	 * Without an inner border the tag reserves no space, so the label is painted over the content.
	 */
	public int getLeftMargin() {
		return inner == null ? 0 : inner.getLeftMargin();
	}

	public int getRightMargin() {
		return inner == null ? 0 : inner.getRightMargin();
	}

	public int getTopMargin() {
		return inner == null ? 0 : inner.getTopMargin();
	}

	public int getBottomMargin() {
		return inner == null ? 0 : inner.getBottomMargin();
	}

	public void paint(FlowFigure figure, Graphics g, Rectangle where, int side,
			FlowBox box) {
		// The inner border paints first, so the label lands on top of it.
		if (inner != null)
			inner.paint(figure, g, where, side, box);
		// Only the first box gets the label, so a flow spanning several lines shows one tag.
		if (side != SWT.LEFT)
			return;
		Dimension size = FigureUtilities.getTextExtents(label, g.getFont());
		// Saving and restoring the state keeps the label's colors from affecting later painting.
		g.pushState();
		g.setBackgroundColor(ColorConstants.lightGray);
		g.fillRectangle(where.x, where.y, size.width, size.height);
		g.setForegroundColor(ColorConstants.black);
		g.drawText(label, where.x, where.y);
		g.popState();
	}
}
