/*
 * Helpers that climb GEF edit part parents to find the enclosing cell or table, place a cell at a
 * row and column of a table, and list the cells between two cells in reading order;
 * getCellsBetween relies on findCommonTable and getTablePosition.
 */
package com.ibm.xtools.richtext.gef.internal.util;

import com.ibm.xtools.richtext.gef.internal.commands.NonAppendingEditCommand;
import com.ibm.xtools.richtext.gef.internal.editparts.TableDataPart;
import com.ibm.xtools.richtext.gef.internal.editparts.TablePart;
import com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.tools.ToolUtilities;

public class TableUtil {

	/**
	 * True when the two ends resolve to different enclosing cells; two ends outside any table both
	 * give null and count as the same cell.
	 */
	public static boolean doesSpanMultipleCells(SelectionRange range)
	{
		// checking to see if the range starts and ends in different cells.
		final TableDataPart begin = getTableDataPart(range.begin.part);
		final TableDataPart end = getTableDataPart(range.end.part);
		if (begin!=end)
			return true;
		
		return false;
	}
	
	public static TableDataPart getTableDataPart(EditPart part)
	{
		EditPart current = part;
		while (current != null && !(current instanceof TableDataPart))
			current = current.getParent();
		
		return (TableDataPart)current;
	}
	
	public static TablePart getTable(EditPart part)
	{
		EditPart current = part;
		while (current != null && !(current instanceof TablePart))
			current = current.getParent();
		
		return (TablePart)current;
	}

	public static TablePart findCommonTable(TableDataPart cell1, TableDataPart cell2)
	{
		if (cell1 == null || cell2 == null)
			return null;

		// Taking the nearest table at or above the common ancestor means two cells of one nested
		// table share that nested table, not the outer one.
		EditPart commonAncestor = ToolUtilities.findCommonAncestor(cell1, cell2);
		TablePart commonTable = getTable(commonAncestor);
		return commonTable;
	}

	public static Point getTablePosition(TablePart table, TableDataPart cell) 
	{
		TableDataPart current = cell;
		// For a cell inside a nested table, climb to the enclosing cell that belongs directly to
		// table; reaching null means cell is not in table.
		while (current != null && getTable(current) != table)
			current = getTableDataPart(current.getParent());
		
		if (current == null)
			throw new RuntimeException();
		
		int rowIndex = current.getModel().getTable().getChildren().indexOf(current.getModel().getRow());
		// The row's index among the table's children is reduced by the column count; with three
		// columns, a row at child index 5 becomes row 2.
		rowIndex = rowIndex - current.getModel().getTable().calculateNumColumns();
		int colIndex = current.getModel().getRow().getChildren().indexOf(current.getModel());
		
		return new Point(rowIndex, colIndex);
	}

	/**
	 * Returns a consecutive list of the cells between the given start cell and
	 * end cell, inclusive of both ends. This method assumes that end cell is not
	 * before the start cell (in index). 
	 */
	public static List<TableDataPart> getCellsBetween(TableDataPart cell1, TableDataPart cell2)
	{
		if (cell1 == cell2)
			return Arrays.asList(cell1);
		
		TablePart tablePart = findCommonTable(cell1,cell2);
		int numCols = tablePart.getModel().calculateNumColumns();

		Point cell1Position = getTablePosition(tablePart,cell1);
		Point cell2Position = getTablePosition(tablePart,cell2);
		
		int rowPosition = cell1Position.x;
		int columnPosition = cell1Position.y;
		
		LinkedList<TableDataPart> cells = new LinkedList<TableDataPart>();
		TableDataPart currentCell = cell1;
		
		// Loop until we reach the second cell position
		while (rowPosition < cell2Position.x || (rowPosition == cell2Position.x && columnPosition <= cell2Position.y)) {
			cells.add(currentCell);
			currentCell = currentCell.findNextCellInTable();
			
			if (columnPosition < numCols - 1) {
				columnPosition++;
			} else {
				rowPosition++;
				columnPosition = 0;
			}
		}
		
		return cells;
	}
	
	public static void addEditsToCommand(NonAppendingEditCommand editCommand, List<MiniEdit> edits) {
		for(MiniEdit edit : edits) {
			editCommand.appendEdit(edit);
		}
	}
}
