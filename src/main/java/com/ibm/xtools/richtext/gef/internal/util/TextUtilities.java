/*
 * Selection helpers over text edit parts: decide whether a range runs forward in document order,
 * whether it starts inside a table, and whether it touches more than one table cell, using
 * TableUtil to find enclosing cells.
 */
package com.ibm.xtools.richtext.gef.internal.util;

import com.ibm.xtools.richtext.gef.internal.editparts.TableDataPart;
import com.ibm.xtools.richtext.gef.internal.editparts.TablePart;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.tools.ToolUtilities;

public class TextUtilities {
	public static boolean isForward(TextLocation beginLoc, TextLocation endLoc) {
		EditPart end = endLoc.part;
		EditPart begin = beginLoc.part;
		if (end == begin) {		
			// Within one part, equal offsets count as forward.
			if (endLoc.offset >= beginLoc.offset) {
				return true;
			} else {
				return false;
			}
		}
		
		// For different parts, lift each to its ancestor that is a direct child of the common
		// ancestor, then compare those siblings' indexes.
		EditPart ancestor = ToolUtilities.findCommonAncestor(end, begin);
		while(end.getParent() != ancestor)
			end = end.getParent();
		while(begin.getParent() != ancestor)
			begin = begin.getParent();
		
		if (ancestor.getChildren().indexOf(end) > ancestor.getChildren().indexOf(begin))
			return true;
		else
			return false;
	}
	
	public static boolean isInTable(SelectionRange selection) 
	{
		if (selection == null)
			return false;
		
		TextEditPart beginPart = selection.begin.part;
		if (beginPart instanceof TablePart || 
			TableUtil.getTableDataPart(beginPart) != null) {
			// Selection starts in a table
			return true;
		} else {
			// Selection does not start in a table
			return false;
		}

	}
	
	public static boolean coverMultipleTableCells(SelectionRange selection) 
	{
		if (selection == null)
			return false;
		
		Set<TableDataPart> cellEditParts = new HashSet<TableDataPart>();
		// Collects the distinct enclosing cells of every selected part; parts outside tables are
		// skipped, so one cell plus non-table text still gives false.
		for (TextEditPart editPart : selection.getSelectedParts()) {
			TableDataPart cellEditPart = TableUtil.getTableDataPart(editPart);
			if (cellEditPart != null) {
				cellEditParts.add(cellEditPart);
			}
		}
		
		if (cellEditParts.size() > 1) {
			// More than one cell involved
			return true;
		} else {
			// Only one cell involved
			return false;
		}
	}
}
