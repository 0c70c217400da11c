package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit;
import com.ibm.xtools.richtext.gef.internal.miniedits.ResizeColumn;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Base for commands that change the table holding the selection range.
 */
public abstract class TableCommand extends AbstractRichTextCommand {

	/**
	 * May be null, in which case findCell returns null and no cell or row is found.
	 */
	private final SelectionRange selectionRange;

	public TableCommand(SelectionRange sr, String label) {
		super(label);
		selectionRange = sr;
	}

	/**
	 * @return the range the command was created for, or <code>null</code>
	 */
	protected SelectionRange getSelectionRange() {
		return selectionRange;
	}

	/**
	 * Returns the selection after execution: {@link #getFinalSelectionRange(RichTextViewer)}
	 * when it gives one.
	 */
	public SelectionRange getExecuteSelectionRange(RichTextViewer viewer) {
		SelectionRange range = getFinalSelectionRange(viewer);
		return range != null ? range : super.getExecuteSelectionRange(viewer);
	}

	/**
	 * Redo shows the same final selection as execute, when one is given.
	 */
	public SelectionRange getRedoSelectionRange(RichTextViewer viewer) {
		SelectionRange range = getFinalSelectionRange(viewer);
		return range != null ? range : super.getRedoSelectionRange(viewer);
	}

	/**
	 * Returns the selection to show after the command has run, or
	 * <code>null</code> to take the one of the edits.
	 */
	public SelectionRange getFinalSelectionRange(RichTextViewer viewer) {
		return null;
	}

	/**
	 * @return the table cell holding the begin of the selection, or <code>null</code>
	 */
	protected TableData findCommonCell() {
		return findCell(selectionRange);
	}

	/**
	 * @return the table row holding the begin of the selection, or <code>null</code>
	 */
	protected TableRow findCommonRow() {
		TableData cell = findCommonCell();
		return cell == null ? null : cell.getRow();
	}

	/**
	 * @return a new empty cell holding one paragraph
	 */
	protected TableData createTableData() {
		return newCell();
	}

	protected List<MiniEdit> resizeExistingColumns(Table table, double pct) {
		return resizeColumns(table, pct);
	}

	/**
	 * Returns a collapsed range on the object: at the end of a leaf, or at the
	 * start of the first leaf inside a container; <code>null</code> when the
	 * viewer has no part for it.
	 */
	protected SelectionRange createSelectionRange(FlowType object, RichTextViewer viewer) {
		FlowLeaf leaf = object.getFollowingLeafNode(true, true);
		// A leaf with no part in the viewer leads to a null range.
		TextEditPart part = leaf == null ? null : (TextEditPart)viewer.getEditPartRegistry().get(leaf);
		if (part == null)
			return null;
		// When the object is itself the leaf the caret goes after its last character; otherwise it
		// goes to offset 0 of the found leaf.
		TextLocation loc = new TextLocation(part, leaf == object ? part.getLength() : 0);
		return new SelectionRange(loc, loc, true, true);
	}

	/**
	 * Returns a new empty cell holding one paragraph.
	 */
	static TableData newCell() {
		TableData cell = RichtextFactory.eINSTANCE.createTableData();
		cell.getChildren().add(RichtextFactory.eINSTANCE.createParagraph());
		return cell;
	}

	/**
	 * Returns the cell holding the begin of the range, or <code>null</code>.
	 */
	static TableData findCell(SelectionRange range) {
		if (range == null)
			return null;
		// Only the begin of the range is looked at, so a range that spans cells gives the cell of
		// its begin.
		EObject model = (EObject)range.begin.part.getModel();
		// Stops at the nearest enclosing cell, so inside a nested table the inner cell is found;
		// reaching the root gives null.
		while (model != null && !(model instanceof TableData))
			model = model.eContainer();
		return (TableData)model;
	}

	/**
	 * Returns edits that scale every percentage column of the table by
	 * <code>(100 - pct) / 100</code>, making room for a column of
	 * <code>pct</code> percent (or taking one back, for a negative value).
	 */
	static List<MiniEdit> resizeColumns(Table table, double pct) {
		List<MiniEdit> edits = new ArrayList<MiniEdit>();
		List<FlowType> children = table.getChildren();
		// i is the child index in the table, counting children that are not columns, and
		// ResizeColumn is given that index.
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof TableColumn) {
				TableColumn column = (TableColumn)children.get(i);
				if (column.isPercentageBased()) {
					// For pct 25, a 40% column becomes 40 * 75 / 100 = 30%; columns that are not
					// percentage-based are left alone.
					double width = column.getPercentageWidth() * (100.0 - pct) / 100.0;
					// Double.toString keeps the fraction, giving for example "30.0%", with no
					// rounding.
					edits.add(new ResizeColumn(table, i, Double.toString(width) + '%'));
				}
			}
		}
		return edits;
	}
}
