/*
 * Drives the editor through the fixture's edit domain and checks the resulting document and caret.
 * Keys go through keyDown and keyUp. Drops arrive either as URL drop requests, whose command runs
 * on the domain's stack, or as SWT drop events handed to the listener of the viewer's DropTarget.
 * The cases covered are typing, backspace merges, Enter, Shift+Enter, Tab in lists, edits over
 * table cells, and file and URL drops. Undo and redo are checked against the model objects
 * themselves. Each test builds its own fixture in f, and the AfterEach method disposes it.
 */
package com.ibm.xtools.richtext.gef.internal.editpolicies;

import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.paragraph;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.richtext.emf.Anchor;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.LineBreak;
import com.ibm.xtools.richtext.emf.ListItem;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.emf.UnorderedList;
import com.ibm.xtools.richtext.gef.internal.figures.CaretInfo;
import com.ibm.xtools.richtext.gef.internal.requests.URLDropRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.URLTransfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Keys through the edit domain and the text tool to the body's policy, whose commands run on the
 * domain's command stack.
 */
class BodyEditPolicyTest {

	private static final RichtextFactory FACTORY = RichtextFactory.eINSTANCE;

	/**
	 * Set by every test; dispose reads it after each one.
	 */
	private ViewerFixture f;

	@AfterEach
	void dispose() {
		f.dispose();
	}

	/**
	 * keyCode takes the character too, which covers SWT.BS, CR, TAB and DEL since they are
	 * characters. A down and an up are sent, as a real key press would send.
	 */
	private void key(char character, int stateMask) {
		Event e = new Event();
		e.widget = f.viewer.getControl();
		e.character = character;
		e.keyCode = character;
		e.stateMask = stateMask;
		f.domain.keyDown(new KeyEvent(e), f.viewer);
		f.domain.keyUp(new KeyEvent(e), f.viewer);
	}

	/** The text of the body's blocks, each ended by a new line. */
	private String text() {
		StringBuilder sb = new StringBuilder();
		for (FlowType block : f.body.getChildren())
			block.getText(sb, 0, block.getTextLength());
		return sb.toString();
	}

	/**
	 * Fails if nothing was recorded, then undoes every step on the stack.
	 */
	private void undoAll() {
		CommandStack stack = f.domain.getCommandStack();
		assertTrue(stack.canUndo());
		while (stack.canUndo())
			stack.undo();
	}

	/**
	 * The caret must be collapsed, with its end in the given model at the given offset.
	 */
	private void assertCaret(FlowType model, int offset) {
		SelectionRange caret = f.viewer.getSelectionRange();
		assertTrue(caret.isEmpty());
		assertSame(model, caret.end.part.getModel());
		assertEquals(offset, caret.end.offset);
	}

	@Test
	void typingOverASelectionReplacesItInOneUndoStep() {
		TextRun run = run("hello world");
		f = new ViewerFixture(paragraph(run));
		// Offsets 6 to 11 select "world". Typing two letters over it leaves "hello me", and one
		// undo is enough to empty the stack.
		f.select(run, 6, 11);
		key('m', 0);
		key('e', 0);
		assertEquals("hello me\n", text());
		f.domain.getCommandStack().undo();
		assertFalse(f.domain.getCommandStack().canUndo());
		assertEquals("hello world", run.getText());
		// The original run object is back as the paragraph's only child.
		assertEquals(Collections.singletonList(run), ((Paragraph)f.body.getChildren().get(0)).getChildren());
	}

	@Test
	void backspaceAtTheStartOfABlockMergesItIntoThePreviousOne() {
		TextRun ab = run("ab");
		TextRun cd = run("cd");
		Paragraph first = paragraph(ab);
		Paragraph second = paragraph(cd);
		f = new ViewerFixture(first, second);
		f.select(cd, 0, 0);
		// The merge leaves only the first paragraph, with the caret at the join, ab offset 2; undo
		// brings back the second paragraph holding cd.
		key(SWT.BS, 0);
		assertEquals(Collections.singletonList(first), f.body.getChildren());
		assertEquals("abcd\n", text());
		assertCaret(ab, 2);
		undoAll();
		assertEquals(2, f.body.getChildren().size());
		assertSame(second, cd.getParent());
		assertEquals("ab\ncd\n", text());
	}

	@Test
	void backspaceMergesBlocksNestedInOneAnotherAndUndoRedoPutThemBack() {
		// An item holding text and a nested list: its text is merged with a paragraph of the nested list.
		TextRun ab = run("ab");
		TextRun cd = run("cd");
		Paragraph deep = paragraph(cd);
		ListItem inner = FACTORY.createListItem();
		inner.getChildren().add(deep);
		UnorderedList nested = FACTORY.createUnorderedList();
		nested.getChildren().add(inner);
		nested.getChildren().add(FACTORY.createListItem());
		((ListItem)nested.getChildren().get(1)).getChildren().add(paragraph(run("ef")));
		ListItem outer = FACTORY.createListItem();
		outer.getChildren().add(ab);
		outer.getChildren().add(nested);
		// An item holding a paragraph and then text: the paragraph is merged with the item's text.
		TextRun gh = run("gh");
		TextRun ij = run("ij");
		Paragraph head = paragraph(gh);
		ListItem item = FACTORY.createListItem();
		item.getChildren().add(head);
		item.getChildren().add(ij);
		UnorderedList list = FACTORY.createUnorderedList();
		list.getChildren().add(outer);
		list.getChildren().add(item);
		// The list holds outer and item. outer has ab and the nested list whose first item's
		// paragraph holds cd. item has paragraph gh, then run ij. A paragraph "end" follows the
		// list.
		f = new ViewerFixture(list, paragraph(run("end")));
		f.select(cd, 0, 0);
		// Backspace at the start of cd moves it into outer after ab and removes inner from the
		// nested list. Backspace at the start of ij takes gh out of its paragraph, leaving it just
		// before ij.
		key(SWT.BS, 0);
		f.select(ij, 0, 0);
		key(SWT.BS, 0);
		assertEquals(Arrays.asList(ab, cd, nested), outer.getChildren());
		assertEquals(1, nested.getChildren().size());
		assertEquals(Arrays.asList(gh, ij), item.getChildren());

		undoAll();
		// Undo restores the very same objects: inner, deep and head are back around their runs.
		assertEquals(Arrays.asList(ab, nested), outer.getChildren());
		assertEquals(Arrays.asList(inner, deep, cd), Arrays.asList(nested.getChildren().get(0), inner.getChildren().get(0),
			deep.getChildren().get(0)));
		assertEquals(Arrays.asList(head, ij), item.getChildren());
		assertSame(head, gh.getParent());

		// Two redos replay both merges in order.
		f.domain.getCommandStack().redo();
		f.domain.getCommandStack().redo();
		assertEquals(Arrays.asList(ab, cd, nested), outer.getChildren());
		assertEquals(Arrays.asList(gh, ij), item.getChildren());
	}

	@Test
	void enterSplitsTheBlockAtTheCaret() {
		TextRun run = run("hello");
		Paragraph p = paragraph(run);
		f = new ViewerFixture(p);
		f.select(run, 2, 2);
		// Enter at offset 2 splits "hello" into "he" and a new second paragraph starting with
		// "llo", with the caret at its start.
		key(SWT.CR, 0);
		assertEquals(2, f.body.getChildren().size());
		assertTrue(f.body.getChildren().get(1) instanceof Paragraph);
		assertEquals("he\nllo\n", text());
		assertCaret(((Paragraph)f.body.getChildren().get(1)).getChildren().get(0), 0);
		undoAll();
		assertEquals(Collections.singletonList(p), f.body.getChildren());
		// Undo joins the text back into the original single run.
		assertEquals(Collections.singletonList(run), p.getChildren());
		assertEquals("hello", run.getText());
	}

	@Test
	void shiftEnterBreaksTheLineInsideTheBlock() {
		TextRun run = run("hello");
		Paragraph p = paragraph(run);
		f = new ViewerFixture(p);
		f.select(run, 2, 2);
		// Shift+Enter leaves one block of three children: the "he" run, a LineBreak and the "llo"
		// run. The break's new line shows in text().
		key(SWT.CR, SWT.SHIFT);
		assertEquals(1, f.body.getChildren().size());
		assertEquals(3, p.getChildren().size());
		assertTrue(p.getChildren().get(1) instanceof LineBreak);
		assertEquals("he\nllo\n", text());
		assertCaret(p.getChildren().get(2), 0);
		// Typing goes on after the break.
		key('x', 0);
		assertEquals("he\nxllo\n", text());
		undoAll();
		assertEquals(Collections.singletonList(run), p.getChildren());
		assertEquals("hello", run.getText());
	}

	@Test
	void tabIndentsAListItemAndShiftTabOutdentsIt() {
		UnorderedList list = FACTORY.createUnorderedList();
		TextRun second = run("two");
		list.getChildren().add(item(run("one")));
		ListItem item = item(second);
		list.getChildren().add(item);
		f = new ViewerFixture(list, paragraph(run("")));
		f.select(second, 1, 1);
		// Tab wraps the second item in a new unordered list whose parent is list; Shift+Tab puts
		// it back as one of list's two items.
		key(SWT.TAB, 0);
		assertTrue(item.getParent() instanceof UnorderedList);
		assertSame(list, item.getParent().getParent());
		key(SWT.TAB, SWT.SHIFT);
		assertSame(list, item.getParent());
		assertEquals(2, list.getChildren().size());
	}

	@Test
	void deleteAtTheEndOfATableCellIsRefused() {
		TextRun a = run("a");
		Table table = FACTORY.createTable();
		TableRow row = FACTORY.createTableRow();
		row.getChildren().add(cell(a));
		row.getChildren().add(cell(run("b")));
		table.getChildren().add(FACTORY.createTableColumn());
		table.getChildren().add(FACTORY.createTableColumn());
		table.getChildren().add(row);
		f = new ViewerFixture(table, paragraph(run("after")));
		String before = text();
		f.select(a, 1, 1);
		// At the end of a cell, Delete changes nothing and records no command.
		key(SWT.DEL, 0);
		assertEquals(before, text());
		assertFalse(f.domain.getCommandStack().canUndo());
		// Within the cell the character before the caret goes.
		key(SWT.BS, 0);
		assertEquals("", a.getText());
	}

	@Test
	void typingOverCellsClearsThemAndKeepsTheTableShape() {
		TextRun a = run("a");
		TextRun c = run("c");
		Table table = FACTORY.createTable();
		table.getChildren().add(FACTORY.createTableColumn());
		table.getChildren().add(FACTORY.createTableColumn());
		for (TextRun[] cells : new TextRun[][] {{a, run("b")}, {c, run("d")}}) {
			TableRow row = FACTORY.createTableRow();
			row.getChildren().add(cell(cells[0]));
			row.getChildren().add(cell(cells[1]));
			table.getChildren().add(row);
		}
		f = new ViewerFixture(paragraph(run("before")), table);
		String before = text();
		// The range runs from the start of a, in the first row, to the end of c, in the second, so
		// it covers cells a, b and c but not d.
		f.viewer.setSelectionRange(new SelectionRange(f.at(a, 0), f.at(c, 1), true, false));
		key('Z', 0);
		StringBuilder cells = new StringBuilder();
		// Children 2 and 3 are the rows, after the two columns; each must still hold two cells.
		for (FlowType row : table.getChildren().subList(2, 4)) {
			assertEquals(2, ((TableRow)row).getChildren().size());
			row.getText(cells, 0, row.getTextLength());
		}
		// Each cell ends with the ends of its paragraph and of itself.
		assertEquals("Z\n\n" + "\n\n" + "\n\n" + "d\n\n", cells.toString());
		// Z replaced a, b and c were emptied and d kept its text; undoing every step restores the
		// whole document.
		undoAll();
		assertEquals(before, text());
	}

	@Test
	void droppingAnImageFileInsertsAnImage() throws Exception {
		TextRun run = run("hello");
		Paragraph p = paragraph(run);
		// Below a line holding an image, the drop still lands at the drop point.
		f = new ViewerFixture(paragraph(run("An image "), FACTORY.createImageType()), p);
		// The drop point is the caret at offset 2 of hello; the body's part gives the command,
		// which splits the run around the new image.
		Command command = f.part(f.body).getCommand(drop(run, 2, "file:/tmp/picture.png"));
		f.domain.getCommandStack().execute(command);
		assertEquals(3, p.getChildren().size());
		ImageType image = (ImageType)p.getChildren().get(1);
		assertEquals("file:/tmp/picture.png", image.getUri().toString());
		undoAll();
		assertEquals(Collections.singletonList(run), p.getChildren());
	}

	@Test
	void droppingAURLMakesALinkExceptInsideALink() throws Exception {
		TextRun run = run("hello");
		Paragraph p = paragraph(run);
		f = new ViewerFixture(p);
		// A drop at the end of hello appends an anchor whose href and label text are both the URL.
		f.domain.getCommandStack().execute(f.part(f.body).getCommand(drop(run, 5, "http://example.org/")));
		Anchor anchor = (Anchor)p.getChildren().get(1);
		assertEquals("http://example.org/", anchor.getHref().toString());
		TextRun label = (TextRun)anchor.getChildren().get(0);
		assertEquals("http://example.org/", label.getText());
		// Inside the link's label the body still gives a command, but one that cannot execute.
		Command refused = f.part(f.body).getCommand(drop(label, 3, "http://example.com/"));
		assertFalse(refused.canExecute());
	}

	@Test
	void aFileOrURLDroppedOnTheViewerIsInsertedThroughTheCommandStack() throws Exception {
		TextRun run = run("hello");
		Paragraph p = paragraph(run);
		f = new ViewerFixture(p);
		// Each drop goes through the viewer's drop listener to the command stack. The file path
		// becomes a file: URI, and the second drop splits hello, so the image is child 1.
		dropOnViewer(run, 5, URLTransfer.getInstance(), "http://example.org/");
		assertEquals("http://example.org/", ((Anchor)p.getChildren().get(1)).getHref().toString());
		dropOnViewer(run, 2, FileTransfer.getInstance(), new String[] { "/tmp/picture.png" });
		assertEquals("file:/tmp/picture.png", ((ImageType)p.getChildren().get(1)).getUri().toString());
		// Getting back to the original run shows both drops ran as commands.
		undoAll();
		assertEquals(Collections.singletonList(run), p.getChildren());
	}

	/** Hands the drop target of the viewer's control a drop of the data at (run, offset). */
	private void dropOnViewer(TextRun run, int offset, Transfer transfer, Object data) throws Exception {
		Control control = f.viewer.getControl();
		// SWT keeps a control's drop target in its data under DND.DROP_TARGET_KEY.
		DropTarget target = (DropTarget)control.getData(DND.DROP_TARGET_KEY);
		// A drop event is made from SWT's package-private DNDEvent.
		Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		dndEvent.setAccessible(true);
		Event e = (Event)dndEvent.newInstance();
		e.widget = target;
		// The DNDEvent is wrapped in a DropTargetEvent through the latter's public constructor.
		DropTargetEvent event = (DropTargetEvent)DropTargetEvent.class.getConstructors()[0].newInstance(e);
		CaretInfo info = f.part(run).getCaretPlacement(offset, false);
		// Drop events carry display coordinates, so the caret point is converted from the
		// control's.
		org.eclipse.swt.graphics.Point at = control.toDisplay(info.getX(), info.getY() + info.getHeight() / 2);
		event.x = at.x;
		event.y = at.y;
		event.dataTypes = transfer.getSupportedTypes();
		event.detail = DND.DROP_COPY;
		event.data = data;
		DropTargetListener listener = target.getDropListeners()[0];
		// dragEnter comes first, so the listener has seen the drag before the drop.
		listener.dragEnter(event);
		listener.drop(event);
	}

	private URLDropRequest drop(TextRun run, int offset, String url) throws Exception {
		// Unlike a drop event, the request takes viewer coordinates, at the middle of the caret's
		// height.
		CaretInfo info = f.part(run).getCaretPlacement(offset, false);
		URLDropRequest request = new URLDropRequest();
		request.setLocation(new Point(info.getX(), info.getY() + info.getHeight() / 2));
		request.setURLs(Collections.singletonList(new URL(url)));
		return request;
	}

	/**
	 * Wraps the run in a paragraph inside a new list item.
	 */
	private static ListItem item(TextRun run) {
		ListItem item = FACTORY.createListItem();
		item.getChildren().add(paragraph(run));
		return item;
	}

	/**
	 * Wraps the run in a paragraph inside a new table cell.
	 */
	private static TableData cell(TextRun run) {
		TableData cell = FACTORY.createTableData();
		cell.getChildren().add(paragraph(run));
		return cell;
	}
}
