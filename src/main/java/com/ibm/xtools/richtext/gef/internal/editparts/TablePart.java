package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.gef.internal.editpolicies.FloatingResizeEditPolicy;
import com.ibm.xtools.richtext.gef.internal.editpolicies.MoveTableEditPolicy;
import com.ibm.xtools.richtext.gef.internal.editpolicies.ResizeTableEditPolicy;
import com.ibm.xtools.richtext.gef.internal.editpolicies.TableCellSelectionEditPolicy;
import com.ibm.xtools.richtext.gef.internal.editpolicies.TableEditPolicy;
import com.ibm.xtools.richtext.gef.internal.figures.FlowTable;
import com.ibm.xtools.richtext.gef.internal.figures.TableCell;
import com.ibm.xtools.richtext.gef.internal.requests.CaretRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;

/**
 * The EditPart of a table. Its children are the parts of the cells of every
 * row, in row order; their figures are placed by the table's layout from
 * the constraint this part gives each of them. It hosts the table editing,
 * resizing, moving and cell selection policies, and carries tab and row
 * moves from cell to cell.
 */
public class TablePart extends BlockContainerPart<Table> {

	public TablePart(EObject model) {
		super(model);
	}

	/**
	 * Creates the table figure, spaced like a block and outlined.
	 */
	protected static FlowTable createFig(FlowType model) {
		FlowTable table = new FlowTable();
		// The margin spaces the table 8 pixels above and below, like a block, outside the line
		// drawn around it.
		table.setBorder(new CompoundBorder(new MarginBorder(8, 0, 8, 0), new LineBorder()));
		return table;
	}

	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy(TableEditPolicy.KEY, new TableEditPolicy());
		installEditPolicy(ResizeTableEditPolicy.KEY, new ResizeTableEditPolicy());
		installEditPolicy(FloatingResizeEditPolicy.KEY, new FloatingResizeEditPolicy());
		installEditPolicy(MoveTableEditPolicy.KEY, new MoveTableEditPolicy());
		installEditPolicy(TableCellSelectionEditPolicy.KEY, new TableCellSelectionEditPolicy());
	}

	/**
	 * Creates the table figure, whose resize handles are placed again each
	 * time its bounds change. (A layout listener cannot be used: it would wrap
	 * the flow layout, which the flow figures cast.)
	 */
	@Override
	protected IFigure createFigure() {
		IFigure figure = createFig(getModel());
		figure.addFigureListener(new FigureListener() {
			public void figureMoved(IFigure source) {
				ResizeTableEditPolicy policy = (ResizeTableEditPolicy)getEditPolicy(ResizeTableEditPolicy.KEY);
				// The policy may not be installed yet, or the part may be inactive, when the
				// figure moves.
				if (policy != null && isActive())
					policy.refreshTableHandles();
			}
		});
		return figure;
	}

	/**
	 * A drag by the table's border, outside its cells, moves the table.
	 */
	@Override
	public DragTracker getDragTracker(Request request) {
		return new ImageDragTracker(this);
	}

	/**
	 * @return the cells of every row, skipping the columns
	 */
	@Override
	protected List getModelChildren() {
		List<FlowType> cells = new ArrayList<FlowType>();
		// Rows are flattened in order, so the child index follows row order. Children that are not
		// rows get no part.
		for (FlowType child : getModel().getChildren()) {
			if (child instanceof TableRow)
				cells.addAll(((TableRow)child).getChildren());
		}
		return cells;
	}

	/**
	 * Gives every cell figure the constraint of its row and column, which
	 * change when rows or columns are added, removed or resized.
	 */
	@Override
	protected void refreshChildren() {
		// Child parts are created or removed first, so every current cell gets its constraint
		// below.
		super.refreshChildren();
		for (Object child : getChildren()) {
			// Every child is a cell part, because getModelChildren returns only the children of
			// rows.
			TableDataPart cell = (TableDataPart)child;
			getContentPane().setConstraint(cell.getFigure(),
					TableDataPart.getConstraintForCell(cell.getModel(),
							(TableCell)cell.getFigure(), getContentPane()));
		}
	}

	/**
	 * Moves a tab search from a cell to the start of the next cell, or to the
	 * end of the previous one; past the first or last cell the search leaves
	 * the table.
	 */
	void tabToCell(CaretRequest search, SearchResult result, TableDataPart from) {
		TableDataPart cell = search.isForward ? from.findNextCellInTable() : from
				.findPreviousCellInTable();
		if (cell == null) {
			leave(search, result);
			return;
		}
		// Turning the search into an entering column search makes the cell land on its near edge:
		// the start when going forward, the end when going backward.
		search.setType(CaretRequest.COLUMN);
		search.isInto = true;
		// searchRecursively clears the recursive flag afterwards, so a direct search can continue
		// from here.
		cell.searchRecursively(search, result, -1);
	}

	/**
	 * Answers a location search from a cell within that cell. A row search
	 * goes on to the other blocks of the cell, then to the cell below (or
	 * above) in the same column, and past the last (or first) row leaves the
	 * table.
	 */
	void locationSearch(CaretRequest search, SearchResult result, TableDataPart from) {
		from.searchRecursively(search, result, -1);
		// A location search never leaves the cell it started in.
		if (search.getType() == CaretRequest.LOCATION || result.location != null)
			return;
		TableDataPart cell = search.isForward ? from.findNextCellInColumn() : from
				.findPreviousCellInColumn();
		if (cell != null) {
			cell.searchRecursively(search, result, -1);
			if (result.location != null)
				return;
		}
		// The search leaves the table when there is no cell in that direction of the column, or
		// when that cell gives no location.
		leave(search, result);
	}

	/**
	 * Hands the search to the parent, from the edge of the table in the
	 * direction of the search.
	 */
	private void leave(CaretRequest search, SearchResult result) {
		TextEditPart parent = getTextParent();
		if (parent != null) {
			// The reference moves to the table's far edge, so the parent continues after the whole
			// table and not into its other cells.
			search.setReferenceTextLocation(this, search.isForward ? getLength() : 0);
			parent.getTextLocation(search, result);
		}
	}
}
