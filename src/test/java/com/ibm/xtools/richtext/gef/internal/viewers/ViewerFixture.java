/*
 * Puts the given blocks into a new Body and shows it in a RichTextViewer inside an opened SWT
 * shell, with an EditDomain that has a RichTextCommandStack and a RichTextTool. The static helpers
 * build runs, paragraphs and one-row tables to pass to the constructor. The instance helpers then
 * find the edit part of a model object, make text locations and set the viewer's selection. Call
 * dispose to close the shell.
 */
package com.ibm.xtools.richtext.gef.internal.viewers;

import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.commands.RichTextCommandStack;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.tools.RichTextTool;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;

import org.eclipse.gef.EditDomain;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * An open shell showing a Body in a viewer, set up as a host sets it up.
 */
public class ViewerFixture {
	public final Body body = RichtextFactory.eINSTANCE.createBody();

	public final EditDomain domain = new EditDomain();

	private final Shell shell = new Shell(Display.getDefault());

	public final RichTextViewer viewer = new RichTextViewer();

	public ViewerFixture(FlowType... blocks) {
		// The blocks are added before the viewer gets the body, so the viewer builds its edit
		// parts for the whole model.
		for (FlowType block : blocks)
			body.getChildren().add(block);
		shell.setLayout(new FillLayout());
		domain.setCommandStack(new RichTextCommandStack());
		RichTextTool tool = new RichTextTool();
		domain.setDefaultTool(tool);
		// The same tool is made active right away rather than waiting for the domain to fall back
		// to its default.
		domain.setActiveTool(tool);
		viewer.createControl(shell);
		domain.addViewer(viewer);
		viewer.setContents(body);
		shell.setSize(400, 300);
		shell.open();
		// Focus on the viewer's control lets keyboard events reach the active tool.
		viewer.getControl().setFocus();
	}

	public static TextRun run(String text) {
		TextRun run = RichtextFactory.eINSTANCE.createTextRun();
		run.setText(text);
		return run;
	}

	public static Paragraph paragraph(FlowType... children) {
		Paragraph p = RichtextFactory.eINSTANCE.createParagraph();
		for (FlowType child : children)
			p.getChildren().add(child);
		return p;
	}

	/** A table of one row, one column of the given width for each run. */
	public static Table table(String width, TextRun... runs) {
		RichtextFactory factory = RichtextFactory.eINSTANCE;
		Table table = factory.createTable();
		TableRow row = factory.createTableRow();
		// Each run gets its own column and cell, so table("50%", run("a"), run("b")) has two
		// columns and one row of two cells, each cell holding one paragraph.
		for (TextRun run : runs) {
			TableColumn column = factory.createTableColumn();
			column.setWidth(width);
			table.getChildren().add(column);
			TableData cell = factory.createTableData();
			cell.getChildren().add(paragraph(run));
			row.getChildren().add(cell);
		}
		table.getChildren().add(row);
		return table;
	}

	public TextEditPart part(Object model) {
		// A model with no registered part gives null, and a part of another type throws
		// ClassCastException.
		return (TextEditPart)viewer.getEditPartRegistry().get(model);
	}

	public TextLocation at(Object model, int offset) {
		return new TextLocation(part(model), offset);
	}

	/** Selects from (run, begin) to (run, end) with the caret at the end. */
	public SelectionRange select(Object model, int begin, int end) {
		SelectionRange range = new SelectionRange(at(model, begin), at(model, end), true, false);
		viewer.setSelectionRange(range);
		return range;
	}

	public void dispose() {
		// Disposing the shell also disposes the viewer's control, which is a child of the shell.
		shell.dispose();
	}
}
