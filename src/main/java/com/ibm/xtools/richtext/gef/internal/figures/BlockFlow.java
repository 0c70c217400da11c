package com.ibm.xtools.richtext.gef.internal.figures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Graphics;

/**
 * A block of the flow (paragraph, heading, list item, ...), laid out by draw2d's BlockFlow: its
 * children are placed in lines, aligned by {@link #setHorizontalAligment(int)}, inside the insets
 * of its border (MarginBorder, list and underline borders), which act as block spacing.
 */
public class BlockFlow
	extends org.eclipse.draw2d.text.BlockFlow
	implements FlowFigure {

	private final List<PaintListener> paintListeners = new ArrayList<PaintListener>(1);

	public void addPaintListener(PaintListener listener) {
		paintListeners.add(listener);
	}

	public void removePaintListener(PaintListener listener) {
		paintListeners.remove(listener);
	}

	public void paint(Graphics graphics) {
		// Listeners run after super.paint, so they draw over the block, its children and its
		// border.
		super.paint(graphics);
		// Iterating over a copy lets a listener add or remove listeners during post.
		for (PaintListener listener : new ArrayList<PaintListener>(paintListeners))
			listener.post(this, graphics);
	}
}
