/*
 * Lets the user resize the columns and rows of a rich text table by dragging handles drawn on the
 * GEF handle layer. refreshTableHandles places column and row handles at the laid-out boundaries.
 * Tracker requests are shown as live feedback: each step runs a resize command on the model and
 * adds its amount to widthChangeApplied or heightChangeApplied, so the next step applies only the
 * new part and erasing feedback can reverse the total. calculateColumnResizeRequest and
 * calculateRowResizeRequest turn a handle number and pixel delta into absolute sizes, which
 * getColumnResizeCommand and getRowResizeCommand wrap as one command with one edit per entry.
 */
package com.ibm.xtools.richtext.gef.internal.editpolicies;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.gef.internal.commands.NonAppendingEditCommand;
import com.ibm.xtools.richtext.gef.internal.editparts.TablePart;
import com.ibm.xtools.richtext.gef.internal.figures.FlowTable;
import com.ibm.xtools.richtext.gef.internal.figures.FlowTableLayout;
import com.ibm.xtools.richtext.gef.internal.figures.FlowTableLayout.ColumnData;
import com.ibm.xtools.richtext.gef.internal.figures.FlowTableLayout.RowData;
import com.ibm.xtools.richtext.gef.internal.handles.ColumnResizeHandle;
import com.ibm.xtools.richtext.gef.internal.handles.RowResizeHandle;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.ResizeColumn;
import com.ibm.xtools.richtext.gef.internal.miniedits.ResizeRow;
import com.ibm.xtools.richtext.gef.internal.requests.ColumnResizeRequest;
import com.ibm.xtools.richtext.gef.internal.requests.ColumnResizeTrackerRequest;
import com.ibm.xtools.richtext.gef.internal.requests.RowResizeRequest;
import com.ibm.xtools.richtext.gef.internal.requests.RowResizeTrackerRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;

/**
 * The host must be a TablePart whose figure is a FlowTable laid out by a FlowTableLayout, since
 * the methods cast to these types without checking.
 */
public class ResizeTableEditPolicy extends GraphicalEditPolicy {

	public static final String KEY = "TableResizing"; //$NON-NLS-1$
	/**
	 * Thickness in pixels of each handle's hit area: the width of a column handle and the height
	 * of a row handle.
	 */
	public static final int RESIZE_CLICKABLE_SIZE = 6;

	List<IFigure> handles = new ArrayList<IFigure>();
	/**
	 * Running total of the width delta already executed into the model during the current column
	 * drag; eraseSourceFeedback reverses it and resets it to 0.
	 */
	int widthChangeApplied;
	/**
	 * Same running total as widthChangeApplied, for row drags.
	 */
	int heightChangeApplied;
	/**
	 * Handle n is stored at index n - 1, so handle numbers match the indexes that the resize
	 * calculations receive.
	 */
	List<ColumnResizeHandle> columnHandles = new ArrayList<ColumnResizeHandle>();
	List<RowResizeHandle> rowHandles = new ArrayList<RowResizeHandle>();

	/**
	 * Plain resize requests become commands directly. Tracker requests are rebuilt from the handle
	 * index alone, because the drag amount is already in the model through feedback.
	 */
	@Override
	public Command getCommand(Request request) {
		if (RequestConstants.REQ_RESIZE.equals(request.getType())
				&& request instanceof ColumnResizeRequest) {
			return getColumnResizeCommand((ColumnResizeRequest) request);
		}
		if (RequestConstants.REQ_RESIZE.equals(request.getType())
				&& request instanceof RowResizeRequest) {
			return getRowResizeCommand((RowResizeRequest) request);
		}
		if (RequestConstants.REQ_RESIZE.equals(request.getType())
				&& request instanceof ColumnResizeTrackerRequest) {
			// A delta of 0 records the sizes currently laid out, which include any feedback
			// already applied, as the absolute sizes the command will set.
			ColumnResizeTrackerRequest columnResizeTrackerRequest = (ColumnResizeTrackerRequest) request;
			ColumnResizeRequest newRequest = calculateColumnResizeRequest(columnResizeTrackerRequest
					.getColumnIndex(), 0);
			return getColumnResizeCommand(newRequest);
		}
		if (RequestConstants.REQ_RESIZE.equals(request.getType())
				&& request instanceof RowResizeTrackerRequest) {
			RowResizeTrackerRequest rowResizeTrackerRequest = (RowResizeTrackerRequest) request;
			RowResizeRequest newRequest = calculateRowResizeRequest(
					rowResizeTrackerRequest.getRowIndex(), 0);
			return getRowResizeCommand(newRequest);
		}
		return null;
	}

	/**
	 * Display the table in a state reflecting the column width (or row height)
	 * change while still in feedback mode.
	 * 
	 * Precondition: some cumulation of column widths has already been reflected
	 * in the table. So, we need to get the old change value (widthChangeApplied)
	 * and subtract it from the cumulative change value (sizeDelta.width).
	 */
	@Override
	public void showSourceFeedback(Request request) {
		if (RequestConstants.REQ_RESIZE.equals(request.getType())
				&& request instanceof ColumnResizeTrackerRequest) {
			ColumnResizeTrackerRequest columnResizeTrackerRequest = (ColumnResizeTrackerRequest) request;
			TablePart table = ((TablePart) columnResizeTrackerRequest
					.getEditParts().get(0));
			FlowTableLayout layout = (FlowTableLayout) ((FlowTable) table
					.getFigure()).getLayoutManager();
			// The tracker's delta is cumulative, so only the part not yet applied is used: a
			// cumulative -80 after -50 already applied gives -30.
			int resizeWidth = columnResizeTrackerRequest.getSizeDelta().width
					- widthChangeApplied;
			// The clamp applies only to inner handles of a fixed-width table. The last handle
			// moves the table edge, and percentage widths are recomputed.
			if (columnResizeTrackerRequest.getColumnIndex() < layout
					.getColumns().size()
					&& !table.getModel().isPercentageBased()) {
				// Width changes in the feedback must not make the column
				// smaller than its minimum width
				FlowTableLayout.ColumnData columnData = layout.getColumns()
						.get(columnResizeTrackerRequest.getColumnIndex() - 1);
				int minWidth = columnData.getMin();
				int maxChange = columnData.getWidth() - minWidth;
				// Example: the column is now 50 wide with minimum 40 and resizeWidth is -30; 50 -
				// 30 = 20 is below 40, so resizeWidth becomes -(50 - 40) = -10.
				if (columnData.getWidth() + resizeWidth < minWidth) {
					resizeWidth = maxChange * -1;
				}
			}
			ColumnResizeRequest newRequest = calculateColumnResizeRequest(
					columnResizeTrackerRequest.getColumnIndex(), resizeWidth);
			Command feedbackCmd = getColumnResizeCommand(newRequest);
			// A null command (refused request) leaves widthChangeApplied unchanged, so the next
			// event retries the whole remaining delta.
			if (feedbackCmd != null) {
				feedbackCmd.execute();
				widthChangeApplied += resizeWidth;
				// After refreshing the edit parts, the figure tree is invalidated, laid out and
				// repainted at once, so the user sees the new width during the drag.
				getHost().refresh();
				IFigure revalidate = ((GraphicalEditPart) getHost())
						.getFigure();
				revalidate.invalidateTree();
				revalidate.revalidate();
				revalidate.getUpdateManager().performUpdate();
			}
		} else if (RequestConstants.REQ_RESIZE.equals(request.getType())
				&& request instanceof RowResizeTrackerRequest) {
			RowResizeTrackerRequest rowResizeTrackerRequest = (RowResizeTrackerRequest) request;
			// Rows get no minimum-height clamp; calculateRowResizeRequest only refuses heights of
			// zero or less.
			int resizeHeight = rowResizeTrackerRequest.getSizeDelta().height
					- heightChangeApplied;
			RowResizeRequest newRequest = calculateRowResizeRequest(
					rowResizeTrackerRequest.getRowIndex(), resizeHeight);
			Command feedbackCmd = getRowResizeCommand(newRequest);
			if (feedbackCmd != null) {
				feedbackCmd.execute();
				heightChangeApplied += resizeHeight;
				getHost().refresh();
				IFigure revalidate = ((GraphicalEditPart) getHost())
						.getFigure();
				revalidate.invalidateTree();
				revalidate.revalidate();
				revalidate.getUpdateManager().performUpdate();
			}
		}
	}

	@Override
	public void eraseSourceFeedback(Request request) {
		if (RequestConstants.REQ_RESIZE.equals(request.getType())
				&& request instanceof ColumnResizeTrackerRequest) {
			ColumnResizeTrackerRequest columnResizeTrackerRequest = (ColumnResizeTrackerRequest) request;
			ColumnResizeRequest newRequest = calculateColumnResizeRequest(
					columnResizeTrackerRequest.getColumnIndex(),
					widthChangeApplied * -1);
			Command undoFeedbackCmd = getColumnResizeCommand(newRequest);
			if (undoFeedbackCmd != null) {
				undoFeedbackCmd.execute();
				// The counter is reset only if the reversing command was built; otherwise the
				// applied amount is still tracked.
				widthChangeApplied = 0;
				getHost().refresh();
			}
		} else if (RequestConstants.REQ_RESIZE.equals(request.getType())
				&& request instanceof RowResizeTrackerRequest) {
			RowResizeTrackerRequest rowResizeTrackerRequest = (RowResizeTrackerRequest) request;
			RowResizeRequest newRequest = calculateRowResizeRequest(
					rowResizeTrackerRequest.getRowIndex(),
					heightChangeApplied * -1);
			Command undoFeedbackCmd = getRowResizeCommand(newRequest);
			if (undoFeedbackCmd != null) {
				undoFeedbackCmd.execute();
				heightChangeApplied = 0;
				getHost().refresh();
			}
		}
	}

	/**
	 * Handle n sits on the boundary after column n - 1. An inner handle resizes column n - 1 and
	 * gives the opposite change to column n, keeping the total width. The last handle (n equal to
	 * the column count) moves the table edge through resizeTable. Returns null for handle 0 or
	 * when a column would get no width.
	 */
	public ColumnResizeRequest calculateColumnResizeRequest(int columnIndex,
			int delta) {
		TablePart table = (TablePart) getHost();
		FlowTable flowTable = (FlowTable) table.getFigure();
		FlowTableLayout layoutManager = (FlowTableLayout) flowTable
				.getLayoutManager();
		List<ColumnData> columns = layoutManager.getColumns();

		List<String> newWidths = new LinkedList<String>();
		List<Integer> columnIndexes = new LinkedList<Integer>();

		if (columnIndex == 0) {
			return null; // resizing the first handle is not allowed
		}
		// The new boundary position: for a column at x 0 with width 100 and delta 30, xCoordinate
		// is 130.
		int xCoordinate = columns.get(columnIndex - 1).getX()
				+ columns.get(columnIndex - 1).getWidth() + delta;
		if (columnIndex == columns.size()) {
			return resizeTable(table, columns, xCoordinate, columnIndexes,
					newWidths);
		}
		ColumnData lastColumn = columns.get(columns.size() - 1);
		// The right edge of the last column is the base for percentage widths.
		int tableWidth = lastColumn.getX() + lastColumn.getWidth();
		Integer resizedWidth = null;
		Integer resizeDelta = null;
		int currentIndex = 0;
		// Only TableColumn children are counted, so currentIndex matches the layout's column list
		// as long as both keep the same order.
		for (FlowType column : table.getModel().getChildren()) {
			if (column instanceof TableColumn) {
				if (columnIndex - 1 == currentIndex) {
					// A boundary at or left of the column's start would leave it no width, so the
					// request is refused.
					if (columns.get(currentIndex).getX() >= xCoordinate) {
						return null;
					}
					resizedWidth = new Integer(
							xCoordinate - columns.get(currentIndex).getX());
					// The change to this column's width; it equals delta, and it is read by the
					// next iteration to shrink the neighbour.
					resizeDelta = resizedWidth.intValue()
							- columns.get(currentIndex).getWidth();
					// The boundary may not reach the neighbour's right edge, which would leave the
					// neighbour no width.
					if (xCoordinate >= columns.get(currentIndex + 1).getX()
							+ columns.get(currentIndex + 1).getWidth()) {
						return null;
					}
					if (((TableColumn) column).isPercentageBased()) {
						// Example: resizedWidth 130 in a table 300 wide gives 43.33...%, stored
						// with a trailing "%".
						double newPercentage = (resizedWidth.intValue() / (double) tableWidth) * 100;
						columnIndexes.add(new Integer(currentIndex));
						newWidths.add(newPercentage + "%"); //$NON-NLS-1$
					} else {
						columnIndexes.add(new Integer(currentIndex));
						newWidths.add(resizedWidth.toString());
					}
				} else if (columnIndex == currentIndex) {
					if (((TableColumn) column).isPercentageBased()) {
						int newPixelWidth = (columns.get(currentIndex)
								.getWidth())
								- resizeDelta.intValue();
						double newPercentage = (newPixelWidth / (double) tableWidth) * 100;
						columnIndexes.add(new Integer(currentIndex));
						newWidths.add(newPercentage + "%"); //$NON-NLS-1$
					} else {
						int newPixelWidth = (columns.get(currentIndex)
								.getWidth())
								- resizeDelta.intValue();
						columnIndexes.add(new Integer(currentIndex));
						newWidths.add(Integer.toString(newPixelWidth));
					}
				}
				currentIndex++;
			}
		}

		return new ColumnResizeRequest(RequestConstants.REQ_RESIZE,
				toPrimitiveIntArray(columnIndexes), newWidths
						.toArray(new String[] {}));
	}

	/**
	 * Only row rowIndex - 1 gets a new height; later rows are not adjusted, so the table's height
	 * changes with the drag. Example: a row at y 20, height 30, with delta -10 gives yCoordinate
	 * 40 and height 20.
	 */
	public RowResizeRequest calculateRowResizeRequest(int rowIndex, int delta) {
		TablePart table = (TablePart) getHost();
		FlowTable flowTable = (FlowTable) table.getFigure();
		FlowTableLayout layoutManager = (FlowTableLayout) flowTable
				.getLayoutManager();
		List<RowData> rows = layoutManager.getRows();

		List<String> newHeights = new LinkedList<String>();
		List<Integer> rowIndexes = new LinkedList<Integer>();

		if (rowIndex == 0) {
			return null; // resizing the first handle is not allowed
		}
		int yCoordinate = rows.get(rowIndex - 1).getY()
				+ rows.get(rowIndex - 1).getHeight() + delta;
		int currentIndex = 0;
		for (FlowType row : table.getModel().getChildren()) {
			if (row instanceof TableRow) {
				if (rowIndex - 1 == currentIndex) {
					// A bottom edge at or above the row's top would give zero or negative height,
					// so the request is refused.
					if (rows.get(currentIndex).getY() >= yCoordinate) {
						return null;
					}
					int newPixelHeight = yCoordinate
							- rows.get(currentIndex).getY();
					rowIndexes.add(new Integer(currentIndex));
					newHeights.add(Integer.toString(newPixelHeight));
				}
				currentIndex++;
			}
		}

		return new RowResizeRequest(RequestConstants.REQ_RESIZE,
				toPrimitiveIntArray(rowIndexes), newHeights
						.toArray(new String[] {}));
	}

	/**
	 * Percentage-based columns are first pinned to their current pixel widths so that widening the
	 * table does not rescale them, then the last column is set to reach xCoordinate. If the last
	 * column is itself percentage based it receives two entries, the later one taking effect when
	 * edits run in order. Returns null when xCoordinate would leave the last column no width.
	 */
	public static ColumnResizeRequest resizeTable(TablePart table,
			List<ColumnData> columns, int xCoordinate,
			List<Integer> columnIndexes, List<String> newWidths) {
		// Counts only TableColumn children, so it indexes the same column as the layout's list.
		int columnNumber = 0;
		for (FlowType column : table.getModel().getChildren()) {
			if (column instanceof TableColumn) {
				if (((TableColumn) column).isPercentageBased()) {
					columnIndexes.add(new Integer(columnNumber));
					newWidths.add(Integer.toString(columns.get(columnNumber)
							.getWidth()));
				}
				// The last layout column is the one whose right edge is the table edge; for x 200
				// and xCoordinate 260 it gets width 60.
				if (columnNumber == columns.size() - 1) {
					int resizedWidth = xCoordinate
							- (columns.get(columnNumber).getX());
					// As for inner handles, an edge at or left of the column's start is refused, since
					// it would give a zero or negative width.
					if (resizedWidth <= 0) {
						return null;
					}
					columnIndexes.add(new Integer(columnNumber));
					newWidths.add(Integer.toString(resizedWidth));
				}
				columnNumber++;
			}
		}
		return new ColumnResizeRequest(RequestConstants.REQ_RESIZE,
				toPrimitiveIntArray(columnIndexes), newWidths
						.toArray(new String[] {}));
	}

	/**
	 * Pins each percentage column to its current laid-out pixel width and leaves fixed columns
	 * unchanged; with no percentage columns the request holds empty arrays.
	 */
	public static ColumnResizeRequest convertTableToFixedWidth(TablePart table) {
		FlowTable flowTable = (FlowTable) table.getFigure();
		FlowTableLayout layoutManager = (FlowTableLayout) flowTable
				.getLayoutManager();
		List<ColumnData> columns = layoutManager.getColumns();

		List<String> newWidths = new LinkedList<String>();
		List<Integer> columnIndexes = new LinkedList<Integer>();

		int columnNumber = 0;
		for (FlowType column : table.getModel().getChildren()) {
			if (column instanceof TableColumn) {
				if (((TableColumn) column).isPercentageBased()) {
					columnIndexes.add(new Integer(columnNumber));
					newWidths.add(Integer.toString(columns.get(columnNumber)
							.getWidth()));
				}
				columnNumber++;
			}
		}
		return new ColumnResizeRequest(RequestConstants.REQ_RESIZE,
				toPrimitiveIntArray(columnIndexes), newWidths
						.toArray(new String[] {}));
	}

	/**
	 * Converts each fixed column to its share of the summed fixed widths and leaves percentage
	 * columns as they are. Fixed widths must be integer strings, since Integer.parseInt throws
	 * NumberFormatException otherwise.
	 */
	public static ColumnResizeRequest convertTableToPercentageWidth(
			TablePart table) {
		List<String> newWidths = new LinkedList<String>();
		List<Integer> columnIndexes = new LinkedList<Integer>();
		// The division below happens only for fixed columns, so a table with none never divides by
		// this sum when it is 0.
		int tableWidth = calculateFixedTableWidth(table);

		int columnNumber = 0;
		for (FlowType column : table.getModel().getChildren()) {
			if (column instanceof TableColumn) {
				if (!((TableColumn) column).isPercentageBased()) {
					columnIndexes.add(new Integer(columnNumber));
					// Example: fixed widths 100 and 300 sum to 400 and become "25.0%" and "75.0%",
					// as written by Double.toString.
					newWidths
							.add(Double.toString(((Integer.parseInt(((TableColumn) column)
									.getWidth()) / (double) tableWidth) * 100))
									+ "%");//$NON-NLS-1$
				}
				columnNumber++;
			}
		}
		return new ColumnResizeRequest(RequestConstants.REQ_RESIZE,
				toPrimitiveIntArray(columnIndexes), newWidths
						.toArray(new String[] {}));
	}

	/**
	 * Unboxes each element; a null element throws NullPointerException.
	 */
	public static int[] toPrimitiveIntArray(List<Integer> ints) {
		int primitiveArray[] = new int[ints.size()];
		for (int i = 0; i < ints.size(); i++) {
			primitiveArray[i] = ints.get(i);
		}
		return primitiveArray;
	}

	/**
	 * Calculates the width of the table from its fixed width columns
	 * (percentage-based column widths are not added)
	 */
	public static int calculateFixedTableWidth(TablePart tablePart) {
		int tableWidth = 0;
		for (FlowType column : tablePart.getModel().getChildren()) {
			if (column instanceof TableColumn
					&& !((TableColumn) column).isPercentageBased()) {
				// Widths are stored as strings in the model and must parse as integers here.
				tableWidth += Integer.parseInt(((TableColumn) column)
						.getWidth());
			}
		}
		return tableWidth;
	}

	/**
	 * Builds one ResizeColumn edit per index and width pair, read from two arrays that must have
	 * the same length; a null request yields null, which the feedback methods treat as nothing to
	 * apply.
	 */
	public Command getColumnResizeCommand(ColumnResizeRequest request) {
		if (request == null) {
			return null;
		}
		TablePart table = (TablePart) getHost();
		NonAppendingEditCommand command = new NonAppendingEditCommand(
				Messages.ResizeTableEditPolicy_ResizeTableColumn);

		ResizeColumn resize = null;

		// Edits are appended in request order, so when an index appears twice, as in resizeTable,
		// the later width is the one that remains.
		for (int i = 0; i < request.getColumnIndexes().length; i++) {
			resize = new ResizeColumn(table.getModel(), request
					.getColumnIndexes()[i], request.getWidths()[i]);
			command.appendEdit(resize);
		}

		// Undo places both the model location and the text location at offset 0 of the leaf node
		// that follows the table.
		ModelLocation undoLocation = new ModelLocation(table.getModel()
				.getFollowingLeafNode(true, true), 0);
		TextLocation undoRangeLocation = new TextLocation(table
				.getFollowingLeafNode(true, true), 0);
		command.setUndoLocation(undoLocation, undoLocation, true, true);
		command.setUndoRange(new SelectionRange(undoRangeLocation,
				undoRangeLocation, true, true));

		return command;

	}

	/**
	 * Mirrors getColumnResizeCommand, with one ResizeRow edit per index and height pair.
	 */
	public Command getRowResizeCommand(RowResizeRequest request) {
		if (request == null) {
			return null;
		}
		TablePart table = (TablePart) getHost();
		NonAppendingEditCommand command = new NonAppendingEditCommand(
				Messages.ResizeTableEditPolicy_Resize_Row);

		ResizeRow resize = null;

		for (int i = 0; i < request.getRowIndexes().length; i++) {
			resize = new ResizeRow(table.getModel(),
					request.getRowIndexes()[i], request.getHeights()[i]);
			command.appendEdit(resize);
		}

		ModelLocation undoLocation = new ModelLocation(table.getModel()
				.getFollowingLeafNode(true, true), 0);
		TextLocation undoRangeLocation = new TextLocation(table
				.getFollowingLeafNode(true, true), 0);
		command.setUndoLocation(undoLocation, undoLocation, true, true);
		command.setUndoRange(new SelectionRange(undoRangeLocation,
				undoRangeLocation, true, true));

		return command;

	}

	/**
	 * Creates or repositions all handles from the current layout; the handle layer's layout is set
	 * up first, because the placement below stores XYLayout constraints on it.
	 */
	public void refreshTableHandles() {
		TablePart table = (TablePart) getHost();
		FlowTable flowTable = (FlowTable) table.getFigure();
		FlowTableLayout layoutManager = (FlowTableLayout) flowTable
				.getLayoutManager();
		IFigure layer = getLayer(LayerConstants.HANDLE_LAYER);
		if (!(layer.getLayoutManager() instanceof XYLayout)) {
			layer.setLayoutManager(new XYLayout());
			// The layout would give the layer a minimum size reaching the handles, which widens
			// contents that track the viewer's width; the layer stays as small as without it.
			layer.setMinimumSize(new Dimension());
		}
		refreshColumns(table, flowTable, layoutManager);
		refreshRows(table, flowTable, layoutManager);
	}

	/**
	 * Handles are rebuilt when their count differs from the model's column count, and are created
	 * once per layout column, numbered from 1.
	 */
	protected void refreshColumns(TablePart table, FlowTable flowTable,
			FlowTableLayout layoutManager) {
		List<ColumnData> columns = layoutManager.getColumns();
		IFigure layer = getLayer(LayerConstants.HANDLE_LAYER);

		if (columnHandles.size() != 0
				&& columnHandles.size() != table.getModel()
						.calculateNumColumns()) {
			eraseColumnHandles();
		}
		if (columnHandles.size() == 0) {
			for (int columnNumber = 1; columnNumber <= columns.size(); columnNumber++) {
				ColumnResizeHandle columnResizeHandle = new ColumnResizeHandle(
						((TablePart) getHost()), columnNumber);
				columnHandles.add(columnResizeHandle);
				layer.add(columnResizeHandle);
			}
		}
		for (int columnNumber = 1; columnNumber <= columns.size(); columnNumber++) {
			// Each handle starts as a copy of the table's bounds, so it spans the table's height;
			// the copy keeps the figure's own bounds unchanged.
			Rectangle bounds = table.getFigure().getBounds()
					.getCopy();

			int leftInset = table.getFigure().getInsets().left;

			bounds.y += table.getFigure().getInsets().top / 2;
			ColumnData column = null;
			int xCoord;
			// Handle n is placed at the left edge of column n, and the last handle at the last
			// column's right edge; subtracting 3, half of RESIZE_CLICKABLE_SIZE, centres the
			// 6-pixel hit area on the line. Example: x 100 with left inset 2 gives an offset of
			// 99.
			if (columnNumber != columns.size()) {
				column = columns.get(columnNumber);
				xCoord = column.getX()
						+ leftInset
						- 3;
			} else {
				column = columns.get(columnNumber - 1);
				xCoord = column.getX()
						+ columns.get(columnNumber - 1).getWidth()
						+ leftInset
						- 3;
			}
			bounds.x += xCoord;
			// Moves the bounds from the table's coordinates to the handle layer's, so handles stay
			// aligned when the two differ, as under scrolling or zoom.
			flowTable.translateToAbsolute(bounds);
			layer.translateToRelative(bounds);
			// The width is set after translation, so the hit area stays 6 pixels in layer units.
			bounds.width = RESIZE_CLICKABLE_SIZE;
			layer.setConstraint(columnHandles.get(columnNumber - 1),
					new Rectangle(bounds));
		}
	}

	/**
	 * Same pattern as refreshColumns for rows, except the handle is not centred: its 6-pixel hit
	 * area starts at the boundary and extends down.
	 */
	protected void refreshRows(TablePart table, FlowTable flowTable,
			FlowTableLayout layoutManager) {
		List<RowData> rows = layoutManager.getRows();
		IFigure layer = getLayer(LayerConstants.HANDLE_LAYER);
		if (rowHandles.size() != 0
				&& rowHandles.size() != table.getModel().calculateNumRows()) {
			eraseRowHandles();
		}
		if (rowHandles.size() == 0) {
			for (int rowNumber = 1; rowNumber <= rows.size(); rowNumber++) {
				RowResizeHandle rowResizeHandle = new RowResizeHandle(
						((TablePart) getHost()), rowNumber);
				rowHandles.add(rowResizeHandle);
				layer.add(rowResizeHandle);
			}
		}

		for (int rowNumber = 1; rowNumber <= rows.size(); rowNumber++) {

			Rectangle bounds = table.getFigure().getBounds()
					.getCopy();
			RowData row = null;
			int yCoord;
			// Handle n is placed at the top of row n, and the last handle at the bottom of the
			// last row, offset by the table's top inset.
			if (rowNumber != rows.size()) {
				row = rows.get(rowNumber);
				yCoord = row.getY();
			} else {
				row = rows.get(rowNumber - 1);
				yCoord = row.getY() + rows.get(rowNumber - 1).getHeight();
			}
			bounds.y += yCoord + flowTable.getInsets().top;
			flowTable.translateToAbsolute(bounds);
			layer.translateToRelative(bounds);
			bounds.height = RESIZE_CLICKABLE_SIZE;
			layer.setConstraint(rowHandles.get(rowNumber - 1),
					new Rectangle(bounds));
		}
	}

	/**
	 * Removes every handle figure from the layer when the policy stops, so none remain after the
	 * host goes away.
	 */
	@Override
	public void deactivate() {
		eraseHandles();
	}

	/**
	 * Clears all three handle lists, so a later refreshTableHandles creates the handles again
	 * instead of repositioning removed figures.
	 */
	protected void eraseHandles() {
		if (handles.size() != 0) {
			IFigure layer = getLayer(LayerConstants.HANDLE_LAYER);
			for (IFigure handle : handles) {
				layer.remove(handle);
			}
			handles.clear();
		}
		eraseRowHandles();
		eraseColumnHandles();
	}

	protected void eraseRowHandles() {
		// With no handles there is nothing to remove, so the layer is not looked up.
		if (rowHandles.size() == 0) {
			return;
		}
		IFigure layer = getLayer(LayerConstants.HANDLE_LAYER);
		for (IFigure handle : rowHandles) {
			layer.remove(handle);
		}
		rowHandles.clear();
	}

	protected void eraseColumnHandles() {
		if (columnHandles.size() == 0) {
			return;
		}
		IFigure layer = getLayer(LayerConstants.HANDLE_LAYER);
		for (IFigure handle : columnHandles) {
			layer.remove(handle);
		}
		columnHandles.clear();
	}
}
