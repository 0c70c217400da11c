/*
 * Runs table commands and actions on a small table from the viewer fixture, then checks the column
 * widths, the rows and where the caret lands. Commands are built from the selection range that the
 * fixture's select sets in the viewer. They run on the domain's command stack, so undo can be
 * checked. The actions reach that same stack through a proxy workbench part.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.run;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;
import org.junit.jupiter.api.Test;

/**
 * Table commands on the cell holding the selection, through the command stack.
 */
class TableCommandTest {

	/**
	 * Columns come before the rows among a table's children, so the widths keep column order; rows
	 * are skipped because they are not TableColumn.
	 */
	static List<String> widths(Table table) {
		List<String> widths = new ArrayList<String>();
		for (FlowType child : table.getChildren()) {
			if (child instanceof TableColumn)
				widths.add(((TableColumn)child).getWidth());
		}
		return widths;
	}

	@Test
	void addedColumnTakesItsShareFromThePercentageColumns() {
		TextRun a = run("a");
		Table table = table("50%", a, run("b"));
		ViewerFixture f = new ViewerFixture(table);
		try {
			f.domain.getCommandStack().execute(new AddColumnAfterCommand(f.select(a, 0, 0)));
			assertEquals(3, widths(table).size());
			for (FlowType child : table.getChildren()) {
				if (child instanceof TableColumn)
					assertEquals(100.0 / 3, ((TableColumn)child).getPercentageWidth(), 0.01);
			}
			// Every row has a cell for the new column.
			assertEquals(3, ((TableRow)table.getChildren().get(3)).getChildren().size());
		} finally {
			f.dispose();
		}
	}

	@Test
	void removedColumnMovesTheCaretToTheNextCellAndUndoBringsItBack() {
		TextRun a = run("a");
		TextRun b = run("b");
		Table table = table("50%", a, b);
		ViewerFixture f = new ViewerFixture(table);
		try {
			CommandStack stack = f.domain.getCommandStack();
			SelectionRange range = f.select(a, 1, 1);
			stack.execute(new RemoveColumnCommand(range));
			// The one column left takes the whole width, written from a double as "100.0%"; undo
			// brings back the original "50%" strings.
			assertEquals(List.of("100.0%"), widths(table));
			assertSame(b, f.viewer.getSelectionRange().begin.part.getModel());

			stack.undo();
			assertEquals(List.of("50%", "50%"), widths(table)); //$NON-NLS-1$ //$NON-NLS-2$
			assertSame(a, f.viewer.getSelectionRange().begin.part.getModel());
			assertTrue(f.viewer.getSelectionRange().isEmpty());
		} finally {
			f.dispose();
		}
	}

	@Test
	void removeRowAndColumnActionsPutTheCaretIntoTheNeighbouringCell() {
		TextRun a = run("a");
		TextRun c = run("c");
		TextRun d = run("d");
		Table table = table("50%", a, run("b"));
		// The row of another table becomes the second row.
		table.getChildren().add(table("50%", c, d).getChildren().get(2));
		ViewerFixture f = new ViewerFixture(table);
		try {
			// The actions reach the command stack as the adapter of their workbench part.
			IWorkbenchPart part = (IWorkbenchPart)Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IWorkbenchPart.class}, (proxy, method, args) -> f.domain.getCommandStack());
			f.select(a, 1, 1);
			SelectionAction removeRow = new RemoveRowAction(part);
			removeRow.setSelectionProvider(f.viewer);
			// update reads the selection from the provider set just before it, so these calls must
			// keep this order.
			removeRow.update();
			assertTrue(removeRow.isEnabled());
			removeRow.run();
			SelectionRange caret = f.viewer.getSelectionRange();
			// With the first row gone, the caret moves into c, the first cell of the row that took
			// its place.
			assertSame(c, caret.begin.part.getModel());
			// The part must be active, so the caret is not left on a part of the removed row.
			assertTrue(((EditPart)caret.begin.part).isActive());

			SelectionAction removeColumn = new RemoveColumnAction(part);
			removeColumn.setSelectionProvider(f.viewer);
			removeColumn.update();
			assertTrue(removeColumn.isEnabled());
			removeColumn.run();
			caret = f.viewer.getSelectionRange();
			assertSame(d, caret.begin.part.getModel());
			assertTrue(((EditPart)caret.begin.part).isActive());
		} finally {
			f.dispose();
		}
	}
}
