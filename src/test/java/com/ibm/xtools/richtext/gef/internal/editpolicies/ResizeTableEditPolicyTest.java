/*
 * Builds a two-column, one-row table model, shows it in a ViewerFixture and drives the
 * ResizeTableEditPolicy installed on the table's edit part. Column and row resize commands run and
 * undo on the domain's command stack, and the model's width and height strings are read back
 * afterwards. Other tests check the request computed for a drag of the table's right edge, and the
 * conversion of fixed pixel widths to percentages. The fixture exists only after show(), and
 * dispose() relies on it, so each test calls show() first.
 */
package com.ibm.xtools.richtext.gef.internal.editpolicies;

import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.paragraph;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.gef.internal.editparts.TablePart;
import com.ibm.xtools.richtext.gef.internal.figures.FlowTableLayout;
import com.ibm.xtools.richtext.gef.internal.requests.ColumnResizeRequest;
import com.ibm.xtools.richtext.gef.internal.requests.RowResizeRequest;
import com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture;

import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.CommandStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Column and row resizing of a table shown in a viewer, run on the domain's command stack.
 */
class ResizeTableEditPolicyTest {

	private static final RichtextFactory FACTORY = RichtextFactory.eINSTANCE;

	/**
	 * Kept as fields so that tests can read the column widths back after commands have run and
	 * been undone.
	 */
	private final TableColumn first = column("100");

	private final TableColumn second = column("300");

	/**
	 * Starts with no height, which is why undoing the row resize must bring back null.
	 */
	private final TableRow row = FACTORY.createTableRow();

	/**
	 * Assigned by show() and disposed after each test.
	 */
	private ViewerFixture f;

	@AfterEach
	void dispose() {
		f.dispose();
	}

	private TablePart show() {
		Table table = FACTORY.createTable();
		table.getChildren().add(first);
		table.getChildren().add(second);
		// One cell per column, each holding a one-word paragraph, so that layout gives the row a
		// height.
		for (int i = 0; i < 2; i++) {
			TableData cell = FACTORY.createTableData();
			cell.getChildren().add(paragraph(run("x")));
			row.getChildren().add(cell);
		}
		table.getChildren().add(row);
		f = new ViewerFixture(table, paragraph(run("")));
		// The table's edit part, looked up in the viewer by its model object.
		return (TablePart)f.part(table);
	}

	private static TableColumn column(String width) {
		TableColumn column = FACTORY.createTableColumn();
		column.setWidth(width);
		return column;
	}

	@Test
	void resizingUndoesToTheWidthsAndHeightBefore() {
		ResizeTableEditPolicy policy = (ResizeTableEditPolicy)show().getEditPolicy(ResizeTableEditPolicy.KEY);
		CommandStack stack = f.domain.getCommandStack();
		// Only index 1, the second column, changes from "300" to "120"; the first column is not
		// part of the request.
		stack.execute(policy.getColumnResizeCommand(new ColumnResizeRequest(RequestConstants.REQ_RESIZE,
			new int[] {1}, new String[] {"120"})));
		// Row 0 is the first row, after the columns among the table's children.
		stack.execute(policy.getRowResizeCommand(new RowResizeRequest(RequestConstants.REQ_RESIZE,
			new int[] {0}, new String[] {"40"})));
		assertEquals("120", second.getWidth());
		assertEquals("40", row.getHeight());
		// Undo runs in reverse order: first the row height, then the column width.
		stack.undo();
		stack.undo();
		assertEquals("300", second.getWidth());
		assertEquals("100", first.getWidth());
		assertNull(row.getHeight());
	}

	@Test
	void theRightEdgeGivesTheLastColumnNoWidthOfZeroOrLess() {
		TablePart table = show();
		ResizeTableEditPolicy policy = (ResizeTableEditPolicy)table.getEditPolicy(ResizeTableEditPolicy.KEY);
		// Column 1's laid-out width in pixels, read from the table figure's layout, not from the
		// model's "300".
		int width = ((FlowTableLayout)table.getFigure().getLayoutManager()).getColumns().get(1).getWidth();
		// Handle 2 is the table's right edge.
		assertArrayEquals(new String[] {Integer.toString(width - 10)},
			policy.calculateColumnResizeRequest(2, -10).getWidths());
		// Dragging the right edge left by the whole width would leave the last column with 0
		// pixels, so no request is made.
		assertNull(policy.calculateColumnResizeRequest(2, -width));
	}

	@Test
	void fixedWidthsBecomeTheirShareOfTheTableWidth() {
		// The fixed widths add up to 100 + 300 = 400, so the columns get 100/400 = 25.0% and
		// 300/400 = 75.0%, formatted with one decimal and a percent sign.
		ColumnResizeRequest request = ResizeTableEditPolicy.convertTableToPercentageWidth(show());
		assertArrayEquals(new int[] {0, 1}, request.getColumnIndexes());
		assertArrayEquals(new String[] {"25.0%", "75.0%"}, request.getWidths());
	}
}
