package com.ibm.xtools.richtext.gef.internal.figures;

import org.eclipse.draw2d.text.BlockBox;
import org.eclipse.draw2d.text.FlowFigureLayout;

/**
 * A table block in the flow. Its children are {@link TableCell}s with
 * {@link FlowTableLayout.CellConstraints}, placed in rows and columns by its
 * {@link FlowTableLayout}; to the surrounding flow it is one block as wide as its columns.
 */
public class FlowTable
	extends BlockFlow {

	/**
	 * The table arranges its cells in a grid instead of stacking them the way a plain block would.
	 */
	protected FlowFigureLayout createDefaultFlowLayout() {
		return new FlowTableLayout(this);
	}

	/**
	 * Opens the block box to the layout, which is in this package.
	 */
	protected BlockBox getBlockBox() {
		return super.getBlockBox();
	}
}
