/*
 * Turns resize requests on a floating table into one column-resize request that scales every
 * column's width by the same factor. A TableResizeRequest already carries that factor. A
 * TableResizeBoundsRequest carries a pixel width delta, which is first converted into a ratio of
 * new to old table width. Both paths then meet in getTableResizeCommand, which reads current
 * widths from the table figure's FlowTableLayout and asks the host TablePart for the command.
 */
package com.ibm.xtools.richtext.gef.internal.editpolicies;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.gef.internal.editparts.TablePart;
import com.ibm.xtools.richtext.gef.internal.figures.FlowTable;
import com.ibm.xtools.richtext.gef.internal.figures.FlowTableLayout;
import com.ibm.xtools.richtext.gef.internal.figures.FlowTableLayout.ColumnData;
import com.ibm.xtools.richtext.gef.internal.requests.ColumnResizeRequest;
import com.ibm.xtools.richtext.gef.internal.requests.TableResizeBoundsRequest;
import com.ibm.xtools.richtext.gef.internal.requests.TableResizeRequest;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Policy for resizing floating tables. Resizing the table scales the width of every column
 * by the same percentage.
 *
 */
public class FloatingResizeEditPolicy
		extends GraphicalEditPolicy
		 {
	public static final String KEY = "FloatingTableResize"; //$NON-NLS-1$
	private boolean isDragAllowed = true;
	


	/**
	 * <code>getCommand()</code> -- Returns a command only for resize requests, and only
	 * while dragging is allowed.
	 * @param request The request to get the command for
	 * @return A command for a supported request, otherwise <code>null</code>
	 */
	public Command getCommand(Request request) {
		// Both conditions must hold. Any other type, or a resize request of neither subclass,
		// falls through to null.
		if(RequestConstants.REQ_RESIZE.equals(request.getType())&& isDragAllowed()){
			if (request instanceof TableResizeRequest){
				return getTableResizeCommand((TableResizeRequest)request);
				
			}else if (request instanceof TableResizeBoundsRequest){
				ChangeBoundsRequest changeRequest = (ChangeBoundsRequest) request;
				// Turn the width delta into a percentage of the current table width.
				int resizeSource = changeRequest.getSizeDelta().width ;
				TablePart tab = (TablePart)getHost();
				FlowTable table = (FlowTable)tab.getFigure();
				FlowTableLayout layout = (FlowTableLayout)table.getLayoutManager();
				List colData= layout.getColumns();
				// The table's total width is the right edge of the last layout column. This
				// assumes at least one column, since an empty list makes get(-1) throw.
				ColumnData lastColumn= (ColumnData)colData.get(colData.size() -1);
				int oldWidth= lastColumn.getX()+lastColumn.getWidth();

				int newWidth=oldWidth+resizeSource;
				// Example: old width 400 and delta +100 give 500/400 = 1.25, while delta -100
				// gives 0.75.
				double percentChange= ((double)newWidth)/oldWidth;
				
				TableResizeRequest resizeRequest = new TableResizeRequest(RequestConstants.REQ_RESIZE,percentChange);
				return getTableResizeCommand(resizeRequest);				
			}
		}
		return null;
	}
	
	protected Command getTableResizeCommand(TableResizeRequest req) {
		TablePart tab = (TablePart)getHost();
		FlowTable table = (FlowTable)tab.getFigure();
		FlowTableLayout layout = (FlowTableLayout)table.getLayoutManager();
		List colData= layout.getColumns();
		List newStringWidths=new LinkedList();
		List indexes= new LinkedList();
		// The counter advances only on TableColumn children, so it indexes columns rather than all
		// children. It relies on the layout's columns being in the same order as those children.
		int counter=0;
		for(Iterator i=tab.getModel().getChildren().iterator(); i.hasNext();){
			FlowType child=(FlowType)i.next();
			if (child instanceof TableColumn){
				indexes.add(new Integer(counter));
				ColumnData data = (ColumnData)colData.get(counter++);
				int colWidth= data.getWidth();
				// The cast truncates, so a 75-pixel column scaled by 1.25 gives 93 rather than
				// 93.75.
				colWidth=(int)(req.getWidthPercentage()*colWidth);
				newStringWidths.add(Integer.toString(colWidth));				
			}
		}

		
		// Indexes and width strings are parallel, in column order. The host part decides which
		// command, if any, handles the request.
		ColumnResizeRequest columnResize = new ColumnResizeRequest(REQ_RESIZE,
				ResizeTableEditPolicy.toPrimitiveIntArray(indexes),
						(String[])(newStringWidths.toArray(new String[0])));	
		return tab.getCommand(columnResize);
	}
	
	public boolean isDragAllowed() {
		return isDragAllowed;
	}
}
