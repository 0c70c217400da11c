/*
 * A drag handle for resizing one table row of the owner figure, whose layout manager must be a
 * FlowTableLayout. The locator lays a 6-pixel horizontal strip across the content width, ending at
 * the top of the given row. An index equal to the row count puts the strip at the bottom of the
 * last row instead. The tracker sends a RowResizeTrackerRequest with that index and acts only on
 * the owner.
 */
package com.ibm.xtools.richtext.gef.internal.handles;

import com.ibm.xtools.richtext.gef.internal.figures.FlowTableLayout;
import com.ibm.xtools.richtext.gef.internal.requests.RowResizeTrackerRequest;

import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gef.handles.RelativeHandleLocator;
import org.eclipse.gef.tools.ResizeTracker;

public class RowResizeHandle
	extends AbstractHandle {

	private int rowNumber;

	public RowResizeHandle(GraphicalEditPart owner, int rowNumber) {
		setOwner(owner);
		this.rowNumber = rowNumber;
		setLocator(new RelativeHandleLocator(getOwnerFigure(), PositionConstants.SOUTH) {
			protected Rectangle getReferenceBox() {

				IFigure f = getReferenceFigure();
				int rowNumber = getRowNumber();
				Rectangle bounds = new Rectangle(f.getBounds());
				// The box is cut to the area inside the insets, so the strip spans the content
				// width rather than the border.
				bounds.x += f.getInsets().left;
				bounds.width -= f.getInsets().getWidth();
				bounds.y += f.getInsets().top;
				FlowTableLayout.RowData row = null;
				List<FlowTableLayout.RowData> rows = ((FlowTableLayout)f.getLayoutManager()).getRows();
				if (rowNumber < rows.size()) {
					if (rowNumber >= rows.size()) {
						return bounds;
					}
					row = rows.get(rowNumber);
				} else {
					// An index more than one past the last row returns the content box unchanged,
					// without the 6-pixel height.
					if (rowNumber - 1 >= rows.size()) {
						return bounds;
					}
					row = rows.get(rowNumber-1);
					bounds.y += row.getHeight();
				}
				// For example, a figure at y=20 with top inset 5 and a row at y=40 gives y=59, a
				// strip from 59 to 65 ending at the row's top. In the last-row case with row
				// height 30 it ends at 95.
				bounds.y += row.getY() - 6;
				bounds.height = 6;
				return bounds;
			}
		});
	}

	protected DragTracker createDragTracker() {
		return new ResizeTracker(getOwner(), PositionConstants.SOUTH) {
			protected Request createSourceRequest() {
				return new RowResizeTrackerRequest(rowNumber);
			}
			protected List createOperationSet() {
				return Arrays.asList(new GraphicalEditPart[] {getOwner()});
			}
		};
	}

	public void addNotify() {
		initialize();
		super.addNotify();
	}

	private void initialize() {
		setCursor(Cursors.SIZENS);
	}

	public int getRowNumber() {
		return rowNumber;
	}
	
	public Dimension getPreferredSize(int wHint, int hHint) {
	    IFigure f = getOwnerFigure();
        Rectangle bounds = new Rectangle(f.getBounds());
        bounds.width -= f.getInsets().getWidth();
        bounds.height = 6;
	    return bounds.getSize();	    
	}
}
