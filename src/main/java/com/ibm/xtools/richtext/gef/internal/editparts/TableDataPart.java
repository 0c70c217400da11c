/*
 * Edit part and figure helpers for a single table cell. The static createFig and
 * getConstraintForCell let RichTextFigureFactory build a cell figure and its grid slot without an
 * edit part. createFigure, refreshVisuals and colorBackground serve the live edit part. Tab, row
 * and location caret moves are handed to the parent TablePart, and the find methods map a
 * neighbouring cell model to its edit part through the viewer's registry.
 */
package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.xtools.richtext.emf.RGBColor;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.gef.internal.editpolicies.TableDataEditPolicy;
import com.ibm.xtools.richtext.gef.internal.figures.FlowTableLayout;
import com.ibm.xtools.richtext.gef.internal.figures.TableCell;
import com.ibm.xtools.richtext.gef.internal.requests.CaretRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SearchResult;

import java.util.Map;

import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * EditPart containing a pane for a table data.  It provides the layout constraints
 * for the data that is contained inside of it, as well as providing background color
 * and border for the data.
 * 
 */public class TableDataPart extends BlockContainerPart<TableData> {

    public TableDataPart(EObject model) {
        super(model);
    }

    protected void createEditPolicies() {
        super.createEditPolicies();
        installEditPolicy(TableDataEditPolicy.KEY, new TableDataEditPolicy());
    }

    protected static TableCell createFig(TableData model) {
        TableCell result = new TableCell();
        // Only an explicitly set background makes the cell opaque; otherwise it stays transparent.
        // This static path takes the colour from the global JFace resources rather than from a
        // part's resource manager.
        if (model.eIsSet(RichtextPackage.Literals.TABLE_DATA__BACKGROUND_COLOR)) {
            RGBColor rgb = model.getBackgroundColor();
            Color bgColor = JFaceResources.getResources().createColor(new RGB(rgb.red, rgb.green, rgb.blue));            
            result.setBackgroundColor(bgColor);
            result.setOpaque(true);
        } else {
            result.setOpaque(false);
        }
        
        // A one-pixel margin outside a plain line border.
        result.setBorder(
                new CompoundBorder(new MarginBorder(1), new LineBorder()));
        return result;
    }

    
    /**
     * Works out a cell's grid slot from model positions. The table's child list is read as its
     * column entries followed by its rows, so the row number is the row's index minus the column
     * count. With columns c0, c1, c2 and then rows r0, r1, the second cell of r1 gets column 1,
     * row 4 - 3 = 1, and c1's width.
     */
    protected static FlowTableLayout.CellConstraints 
    	getConstraintForCell(TableData model, TableCell figure, IFigure parent) {
    	
		int columnIndex = model.getParent().getChildren().indexOf(model);
		
		TableColumn column = (TableColumn) model.getTable().getChildren().get(columnIndex);
		
		int rowNumber = model.getTable().getChildren().indexOf(
			model.getRow()) - model.getTable().calculateNumColumns();
		
		FlowTableLayout.CellConstraints constraints = new FlowTableLayout.CellConstraints(rowNumber, columnIndex,column.getWidth());
		// The row height is put on the constraint only when the row has one.
		if (model.getRow().getHeight() != null) constraints.setRowHeight(model.getRow().getHeight());
		
    	return constraints;
    }
    
    
    protected IFigure createFigure() {
        TableCell result = new TableCell();
        colorBackground(result);
        result.setBorder(new CompoundBorder(new MarginBorder(1),
                new LineBorder()));
        return result;
    }

    /**
     * Non-recursive tab, row and location searches are handed to the parent table part; recursive
     * requests skip that hand-off and use the inherited block-container search.
     */
    public void getTextLocation(CaretRequest search, SearchResult result) {
        // Manage handling of a row or a tab
        if (CaretRequest.TAB_BOUNDARY == search.getType()) {
            if (!search.isRecursive) {
                ((TablePart) getParent()).tabToCell(search, result, this);
                return;
            }
        } else if (CaretRequest.ROW == search.getType() || CaretRequest.LOCATION == search.getType()) {
            if (!search.isRecursive) {
                ((TablePart) getParent()).locationSearch(search, result, this);
                return;
            }
        }
        super.getTextLocation(search, result);
    }
    
    protected void refreshVisuals() {
        colorBackground((TableCell)getFigure());
        super.refreshVisuals();
    }

    /**
     * The model finds the neighbour, and null means there is none in that direction. The registry
     * lookup also yields null when no edit part is registered for that model.
     */
    public TableDataPart findNextCellInTable() {
        
        TableData nextCell = getModel().findNextCellInTable();
        if (nextCell == null) return null;
        
        Map registry = getViewer().getEditPartRegistry();
        return (TableDataPart)registry.get(nextCell);
    }

    /**
     * Same lookup as findNextCellInTable, going backwards through the table.
     */
    public TableDataPart findPreviousCellInTable() {
        
        TableData previousCell = getModel().findPreviousCellInTable();
        if (previousCell == null) return null;
        
        Map registry = getViewer().getEditPartRegistry();
        return (TableDataPart)registry.get(previousCell);
        
    }

    
    /**
     * Same lookup, moving down within the cell's column.
     */
    public TableDataPart findNextCellInColumn() {
        
        TableData nextCell = getModel().findNextCellInColumn();
        if (nextCell == null) return null;
        
        Map registry = getViewer().getEditPartRegistry();
        return (TableDataPart)registry.get(nextCell);
        
    }

    
    /**
     * Same lookup, moving up within the cell's column.
     */
    public TableDataPart findPreviousCellInColumn() {

        TableData previousCell = getModel().findPreviousCellInColumn();
        if (previousCell == null) return null;
        
        Map registry = getViewer().getEditPartRegistry();
        return (TableDataPart)registry.get(previousCell);

    }


    /**
     * Shared by createFigure and refreshVisuals so a changed background is shown, with the colour
     * taken from this part's resource manager. An unset colour clears opacity, so a cell that was
     * coloured turns transparent again.
     */
    protected void colorBackground(TableCell cell) {
        if (getModel().eIsSet(RichtextPackage.Literals.TABLE_DATA__BACKGROUND_COLOR)) {
            RGBColor rgb = getModel().getBackgroundColor();
            Color bgColor = getResourceManager().createColor(new RGB(rgb.red, rgb.green, rgb.blue));            
            cell.setBackgroundColor(bgColor);
            cell.setOpaque(true);
        } else {
            cell.setOpaque(false);
        }
    }
    

}
