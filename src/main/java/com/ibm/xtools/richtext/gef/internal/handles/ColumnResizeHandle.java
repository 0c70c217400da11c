/*
 * A drag handle for resizing one table column of the owner figure, whose layout manager must be a
 * FlowTableLayout. The locator places a thin vertical strip at the column's left edge. The drag
 * tracker sends a ColumnResizeTrackerRequest carrying that column index. The cursor is set when
 * the handle is added to the display.
 */
package com.ibm.xtools.richtext.gef.internal.handles;

import com.ibm.xtools.richtext.gef.internal.figures.FlowTableLayout;
import com.ibm.xtools.richtext.gef.internal.requests.ColumnResizeTrackerRequest;

import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gef.handles.RelativeHandleLocator;
import org.eclipse.gef.tools.ResizeTracker;

public class ColumnResizeHandle
	extends AbstractHandle {

	private int columnNumber;

	public ColumnResizeHandle(GraphicalEditPart owner, int columnNumber) {
		setOwner(owner);
		this.columnNumber = columnNumber;
		setLocator(new RelativeHandleLocator(getOwnerFigure(), PositionConstants.EAST) {
			protected Rectangle getReferenceBox() {

				IFigure f = getReferenceFigure();
				int columnNumber = getColumnNumber();
				Rectangle bounds = new Rectangle(f.getBounds());
				FlowTableLayout.ColumnData column = null;
				// An index equal to the column count addresses the right edge of the last column.
				// It uses the previous column and adds its width. For example, with columns at x=0
				// and x=50, the last being 70 wide, index 2 gives 70+50-6, so the strip ends at
				// 120.
				if (columnNumber < ((FlowTableLayout)f.getLayoutManager()).getColumns().size()) {
					column = ((FlowTableLayout)f.getLayoutManager()).getColumns().get(columnNumber);
				} else {
					column = ((FlowTableLayout)f.getLayoutManager()).getColumns().get(columnNumber-1);
					bounds.x += column.getWidth();
				}
				// The handle is a 6-pixel strip ending at the column's left edge. For example, a
				// figure at x=10 with no inset and a column at x=100 gives a strip from x=104 to 110.
				bounds.x += f.getInsets().left + column.getX() - 6;
				bounds.width = 6;
				return bounds;
			}
		});
	}

	protected DragTracker createDragTracker() {
		return new ResizeTracker(getOwner(), PositionConstants.EAST) {
			protected Request createSourceRequest() {
				return new ColumnResizeTrackerRequest(columnNumber);
			}
			// The operation set is only the owner, so the request reaches this table part whatever
			// else is selected.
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
		setCursor(Cursors.SIZEWE);
	}

	public int getColumnNumber() {
		return columnNumber;
	}
}
