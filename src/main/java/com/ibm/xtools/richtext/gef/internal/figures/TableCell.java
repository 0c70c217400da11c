package com.ibm.xtools.richtext.gef.internal.figures;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * A cell of a {@link FlowTable}: a page of blocks placed by the {@link FlowTableLayout}, which
 * gives it its width and reads its height at that width.
 */
public class TableCell
	extends FlowPage {

	/**
	 * The size with every word on a line of its own: the width is the widest word plus the
	 * insets, the cell's share of its column's minimum.
	 */
	public Dimension getMinimumSize(int wHint, int hHint) {
		// Only the width hint is forced to 0, and the height hint is passed through.
		return getPreferredSize(0, hHint);
	}
}
