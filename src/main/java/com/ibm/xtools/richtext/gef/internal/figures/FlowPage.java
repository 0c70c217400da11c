package com.ibm.xtools.richtext.gef.internal.figures;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.BlockBox;
import org.eclipse.draw2d.text.CompositeBox;
import org.eclipse.draw2d.text.FlowContext;

/**
 * The root of a flow: a block whose bounds are set by an ordinary layout and which lays its
 * blocks out at that width, like draw2d's FlowPage. Its block layout gets the page width from a
 * context of its own, since draw2d's page layout only serves draw2d's FlowPage.
 */
public class FlowPage
	extends BlockFlow {

	private int pageWidth = -1;

	private final Dimension pageSize = new Dimension();

	public FlowPage() {
		// The call goes to super because this class's setFlowContext ignores every context. This
		// context reports the page width as the remaining line width; its other methods do
		// nothing.
		super.setFlowContext(new FlowContext() {
			public void addToCurrentLine(org.eclipse.draw2d.text.FlowBox box) {
			}

			public void addLine(CompositeBox box) {
			}

			public void endLine() {
			}

			public int getRemainingLineWidth() {
				return pageWidth;
			}

			public boolean getContinueOnSameLine() {
				return false;
			}

			public void getWidthLookahead(org.eclipse.draw2d.text.FlowFigure child,
					int[] width) {
			}

			public boolean isCurrentLineOccupied() {
				return false;
			}

			public void setContinueOnSameLine(boolean value) {
			}
		});
	}

	/**
	 * Keeps the page's own context when the page is added to a flow (a table cell in a table).
	 */
	public void setFlowContext(FlowContext flowContext) {
	}

	public void addNotify() {
		super.addNotify();
		// Marking the page invalid makes the next validate lay it out again after it is added.
		setValid(false);
	}

	/**
	 * Lays the page out at width <code>wHint</code> (-1 for unlimited, 0 to wrap every word) and
	 * returns its size, including the insets; the page is then set back to its own width.
	 */
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Laying out at the hint moves the children, so the old width is kept to set the page back
		// afterwards.
		int width = pageWidth;
		setPageWidth(wHint);
		validate();
		Dimension result = pageSize.getCopy();
		if (width != wHint) {
			setPageWidth(width);
			// The page was laid out at the hint's width, so it is queued to be laid out again at
			// its own width.
			getUpdateManager().addInvalidFigure(this);
		}
		return result;
	}

	public void setBounds(Rectangle rect) {
		// Unchanged bounds cause no layout.
		if (getBounds().equals(rect))
			return;
		super.setBounds(rect);
		// Only a width change needs a new layout; the height does not affect line breaking.
		if (rect.width != pageWidth) {
			setPageWidth(rect.width);
			getUpdateManager().addInvalidFigure(this);
		}
	}

	private void setPageWidth(int width) {
		// Only an actual change of width invalidates the page.
		if (pageWidth == width)
			return;
		pageWidth = width;
		invalidate();
	}

	public void validate() {
		if (isValid())
			return;
		super.validate();
		postValidate();
	}

	/**
	 * Records the page size instead of moving the page, whose bounds belong to its parent.
	 */
	public void postValidate() {
		BlockBox box = getBlockBox();
		// The recorded width is whichever is larger, the laid-out width or the recommended width.
		pageSize.width = Math.max(box.getWidth(), box.getRecommendedWidth());
		pageSize.height = box.getHeight();
		// The children still get their postValidate, unlike the page itself.
		for (Object child : getChildren())
			((org.eclipse.draw2d.text.FlowFigure) child).postValidate();
	}
}
