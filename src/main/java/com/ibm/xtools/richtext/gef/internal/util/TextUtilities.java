package com.ibm.xtools.richtext.gef.internal.util;

import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.gef.internal.editparts.TableDataPart;
import com.ibm.xtools.richtext.gef.internal.editparts.TablePart;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.osgi.util.NLS;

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
		
		EditPart ancestor = ToolUtilities.findCommonAncestor(end, begin);
		// Both ends are raised to children of the common ancestor so their order among its
		// children can be compared.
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
		// Only the start of the selection is checked.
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
		// Collecting the cells in a set counts each cell once however many of its parts are
		// selected.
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
	
	public static FlowLeaf getFollowingLeafNode(FlowType ft, boolean includeSelf, boolean isCrossBlock) {
		if (includeSelf) {
			if (ft instanceof FlowLeaf)
				return (FlowLeaf)ft;
			// A table column is skipped and the search moves on to whatever follows it.
			if (ft instanceof TableColumn)
				return getFollowingLeafNode(ft, false, isCrossBlock);
			else if (ft instanceof FlowContainer) {
				List<FlowType> children = ((FlowContainer) ft).getChildren();
				
				// This should never happen, but it's good to be suspicious
				if (children.size() == 0) {					
					Exception e = new RuntimeException(NLS.bind("Got into a bad state: {0} has no children",ft.getDisplayName()));
					e.printStackTrace();
					// An empty container is reported and skipped instead of stopping the search.
					return getFollowingLeafNode(ft, false, isCrossBlock);
				} else {
					for (FlowType child : children) {
						FlowLeaf result = getFollowingLeafNode(child, true, isCrossBlock);
						if (result != null)
							return result;
					}
				}
			} else {
				return null;
			}
			return null;
		}
		
		// Records that the search has stepped out of a block, and passes this to the recursive
		// calls.
		isCrossBlock |= ft instanceof BlockEntity;
		
		if (ft.getParent() == null)
			return null;
		List<FlowType> siblings = ft.getParent().getChildren();
		int nextIndex = siblings.indexOf(ft) + 1;
		if (nextIndex < siblings.size())
			return getFollowingLeafNode(siblings.get(nextIndex), true, isCrossBlock);
		else
			return getFollowingLeafNode(ft.getParent(), false, isCrossBlock);
		
	}
}
