package com.ibm.xtools.richtext.gef.internal.figures;

import com.ibm.xtools.richtext.emf.HorizontalLine;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.FlowContext;

/**
 * The inline figure of a horizontal line. A line whose model gives no width (1 or less) takes a
 * whole line of the flow; one with no height is 2 pixels high.
 */
public class HorizontalLineFlowAdapter
	extends ImageTypeFlowAdapter {

	private final HorizontalLine model;

	private FlowContext context;

	public HorizontalLineFlowAdapter(HorizontalLine model) {
		this.model = model;
	}

	public void setFlowContext(FlowContext flowContext) {
		super.setFlowContext(flowContext);
		// Kept so that getPreferredSize can ask whether the current line already holds something.
		context = flowContext;
	}

	/**
	 * An unsized line asks for one pixel more than the rest of an occupied line, so that the flow
	 * moves it to a new line, where it takes the whole width <code>wHint</code>. Without a hint
	 * (-1) it asks for no width.
	 */
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Copied so that the changes below stay local to this answer.
		Dimension size = super.getPreferredSize(wHint, hHint).getCopy();
		if (model.getWidth() <= 1)
			size.width = wHint < 0 ? 0
					: context != null && context.isCurrentLineOccupied() ? wHint + 1 : wHint;
		// A height above 1 is kept as the superclass gives it.
		if (model.getHeight() <= 1)
			size.height = 2;
		return size;
	}
}
