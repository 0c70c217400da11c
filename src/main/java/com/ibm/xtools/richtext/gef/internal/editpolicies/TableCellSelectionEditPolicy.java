package com.ibm.xtools.richtext.gef.internal.editpolicies;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.gef.internal.editparts.TableDataPart;
import com.ibm.xtools.richtext.gef.internal.editparts.TablePart;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveRange;
import com.ibm.xtools.richtext.gef.internal.requests.TextRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * Adjusts the SelectionRange passed in request's SelectionRange. The range's begin and end
 * {@link TextLocation} will extend the beginning of the first cell encountered and the end of the
 * last cell encountered. The begin part and end part will expand to encompass the entire cell
 */
public class TableCellSelectionEditPolicy extends AbstractEditPolicy {
	
	/** Key to get the EditPolicy */
	public static final String KEY = "CellSelectionAdjuster";  //$NON-NLS-1$
	
	/**
	 * The adjustment is a side effect on the request's extended data; no command is ever returned,
	 * so callers read the new range back from the request.
	 */
	public Command getCommand(Request request) {
		if (TextRequest.REQ_ADJUST_SELECTION_RANGE == request.getType()) {
			adjustSelectionRange(request);
		}
		return null;
	}
	
	/**
	 * Only selection-adjust requests target the host, so other requests never reach this policy
	 * through it.
	 */
	public EditPart getTargetEditPart(Request request) {
		if (TextRequest.REQ_ADJUST_SELECTION_RANGE == request.getType()) {
			return getHost();
		}
		return null;
	}
	
	/**
	 * Adjust the selection range.  Include all cells completely.
	 * @param request Request containing the selection range data.
	 */
	void adjustSelectionRange(Request request) {
		// The request must carry a SelectionRange under this key; a missing entry fails at
		// range.begin below.
		SelectionRange range = (SelectionRange) request.getExtendedData().get(
			TextRequest.DATA_SELECTION_RANGE);
		
		//Hold the updated Locations and lengths
		TextEditPart newBeginPart = range.begin.part;
		int newBeginOffset = range.begin.offset;
		TextEditPart newEndPart = range.end.part;
		int newEndOffset = range.end.offset;
		
		TablePart containingTable = null;
		
		//Find the common ancestor of the begin and end models
		FlowContainer container = RemoveRange.findCommonAncestor((FlowType) range.begin.part.getModel(), (FlowType) range.end.part.getModel());
		
		//If the common parent is a table.
		if (container instanceof Table || container instanceof TableRow) {
			
			//If both begin and end position are in the same table
			if (getContainingTable(range.begin.part) == getContainingTable(range.end.part)) {
				
				//Find the td and expand place the positions there
				newBeginPart = getContainingTableData(range.begin.part);
				// Starting from the cell itself, the first leaf inside it becomes the begin, so
				// offset 0 puts the selection at the very start of the cell.
				newBeginPart = newBeginPart.getFollowingLeafNode(true, true);
				newBeginOffset = 0;
				
				//Find the td and expand place the positions there
				newEndPart = getContainingTableData(range.end.part);
				// The last leaf inside the end cell, with offset equal to its length, puts the
				// selection at the very end of that cell.
				newEndPart = newEndPart.getPrecedingLeafNode(true, true);
				newEndOffset = newEndPart.getLength();
				
			} else {
				Table commonAncestorTable;
				if (container instanceof TableRow) {
					commonAncestorTable = ((TableRow) container).getTable();
				} else {
					commonAncestorTable = (Table) container;
				}
				
				
				// The table model is mapped back to its edit part through the viewer registry so
				// it can be compared by identity with the parts found by walking up the edit part
				// tree.
				TablePart tablePart = (TablePart) range.begin.part.getViewer().getEditPartRegistry().get(commonAncestorTable);

				
				//If the first point is not the commonParent one
				containingTable = getContainingTable(range.begin.part);
				// A begin point inside a nested table is widened to cover that whole nested table,
				// not just its cell.
				if (containingTable != tablePart) {
					
					//Now grow this to the nested ancestor
					newBeginPart = containingTable;
					newBeginPart = newBeginPart.getFollowingLeafNode(true, true);
					newBeginOffset = 0;
				} else {
					//Find the td and expand place the positions there
					newBeginPart = getContainingTableData(range.begin.part);
					newBeginPart = newBeginPart.getFollowingLeafNode(true, true);
					newBeginOffset = 0;
				}
				
				//If the last point is not the commonParent one
				containingTable = getContainingTable(range.end.part);
				// Same rule as for the begin point: an end inside a nested table covers that
				// entire nested table.
				if (containingTable != tablePart) {
					
					//Now grow this to the nested ancestor
					newEndPart = containingTable;
					newEndPart = newEndPart.getPrecedingLeafNode(true, true);
					newEndOffset = newEndPart.getLength();
				} else {
					//Find the td and expand place the positions there
					newEndPart = getContainingTableData(range.end.part);
					newEndPart = newEndPart.getPrecedingLeafNode(true, true);
					newEndOffset = newEndPart.getLength();
				}
			}
			//If the selection spans multiple cells
		} else if (!isSameCell(range.begin.part, range.end.part)) {
			
			//We get the nearest containing table for begin
			containingTable = getContainingTable(range.begin.part);
			
			//If we got one
			if (containingTable != null) {
				
				//Keep going up the tree to find the last
				TablePart tmp = containingTable;
				
				//While we are in a table
				while (tmp != null) {
					
					//Only if we are in one make this the new containing table
					containingTable = tmp;
					
					// Walking up until no table is found leaves containingTable at the outermost
					// table, so a selection leaving a table covers the whole outermost table.
					tmp = getContainingTable(tmp);
				}
				
				//At this point containing table is the topmost nested table
				newBeginPart = containingTable;
				
				//Find the td and expand place the positions there
				newBeginPart = newBeginPart.getFollowingLeafNode(true, true);
				newBeginOffset = 0;
			}
			
			//We get the nearest containing table for end
			containingTable = getContainingTable(range.end.part);
			
			//If we got one
			if (containingTable != null) {
				
				//Keep going up the tree to find the last
				TablePart tmp = containingTable;
				
				//While we are in a table
				while (tmp != null) {
					
					//Only if we are in one make this the new containing table
					containingTable = tmp;
					
					tmp = getContainingTable(tmp);
				}
				
				//At this point containing table is the topmost nested table
				newEndPart = containingTable;
				
				//Find the td and expand place the positions there
				newEndPart = newEndPart.getPrecedingLeafNode(true, true);
				newEndOffset = newEndPart.getLength();
			}
		}
		
		//Hold the final begin and endTextLocation
		TextLocation newBegin = new TextLocation(newBeginPart, newBeginOffset);
		// When neither branch applied, the original begin and end are passed through unchanged.
		TextLocation newEnd = new TextLocation(newEndPart, newEndOffset);
		
		// The last argument is always true here, unlike WordSelectionPolicy, which keeps the
		// incoming trailing flag.
		request.getExtendedData().put(TextRequest.DATA_SELECTION_RANGE, 
			new SelectionRange(newBegin, newEnd,range.isForward , true ) );
	}
	
	/**
	 * Get the first table going up the tree
	 * @param editPart
	 * @return the table the editPart is in. <code>null</code> if the editpart is not in a table.
	 */
	public TablePart getContainingTable(EditPart editPart) {
		// The search starts at the parent, so a TablePart passed in returns its enclosing table,
		// not itself; this is what lets the loops above climb nested tables.
		EditPart parent = editPart.getParent();
		//Test to see if we found a table
		while (parent != null && !(parent instanceof TablePart)) {
			parent = parent.getParent();
		}
		return (TablePart) parent;
	}
	
	/**
	 * Fetches the table_data cell that the editPart is contained in.
	 * @param editPart
	 * @return The {@link TableDataPart} that contains the given editPart or <code>null</code>
	 * if no containing cell existed.
	 */
	public TableDataPart getContainingTableData(EditPart editPart) {
		// Returns null when no ancestor is a cell, so a caller dereferencing the result must know
		// the part is inside a table.
		EditPart parent = editPart.getParent();
		//Test to see if we found a table cell
		while (parent != null && !(parent instanceof TableDataPart)) {
			parent = parent.getParent();
		}
		return (TableDataPart) parent;
	}
	
	/**
	 * Determines whether two {@link EditPart}s belong to the same table cell 
	 * @param editPart1 The first {@link EditPart}
	 * @param editPart2 The second {@link EditPart}
	 * @return true if editPart1 is in the same table cell as the second, false otherwise
	 */
	public boolean isSameCell(EditPart editPart1, EditPart editPart2) {
		// Two parts outside any table both yield null and so count as the same cell.
		if(getContainingTableData(editPart1) == getContainingTableData(editPart2)){
			return true;
		}
		return false;
	}
}
