package com.ibm.xtools.richtext.gef.internal.tools;

import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.paragraph;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.run;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.commands.TabCommand;
import com.ibm.xtools.richtext.gef.internal.figures.CaretInfo;
import com.ibm.xtools.richtext.gef.internal.requests.TextRequest;
import com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

/**
 * Keys and mouse through the edit domain to the text tool and the parts.
 */
class TextToolTest {

	static void key(ViewerFixture f, char character, int keyCode, int stateMask) {
		Event e = new Event();
		e.widget = f.viewer.getControl();
		e.character = character;
		e.keyCode = keyCode;
		e.stateMask = stateMask;
		f.domain.keyDown(new KeyEvent(e), f.viewer);
		f.domain.keyUp(new KeyEvent(e), f.viewer);
	}

	static MouseEvent mouse(ViewerFixture f, TextRun run, int offset) {
		CaretInfo info = f.part(run).getCaretPlacement(offset, false);
		Event e = new Event();
		e.widget = f.viewer.getControl();
		e.button = 1;
		e.x = info.getX();
		e.y = info.getY() + info.getHeight() / 2;
		return new MouseEvent(e);
	}

	/** Presses at (from, begin), drags to (to, end) and releases there. */
	static void drag(ViewerFixture f, TextRun from, int begin, TextRun to, int end) {
		f.domain.mouseDown(mouse(f, from, begin), f.viewer);
		f.domain.mouseDrag(mouse(f, to, end), f.viewer);
		f.domain.mouseUp(mouse(f, to, end), f.viewer);
	}

	@Test
	void typingTwoCharactersInARowIsOneUndoStep() {
		TextRun run = run("hello");
		ViewerFixture f = new ViewerFixture(paragraph(run));
		try {
			f.select(run, 5, 5);
			key(f, 'a', 'a', 0);
			key(f, 'b', 'b', 0);
			assertEquals("helloab", run.getText());
			SelectionRange caret = f.viewer.getSelectionRange();
			assertTrue(caret.isEmpty());
			assertEquals(7, caret.end.offset);

			CommandStack stack = f.domain.getCommandStack();
			stack.undo();
			assertEquals("hello", run.getText());
			assertFalse(stack.canUndo());
		} finally {
			f.dispose();
		}
	}

	@Test
	void tabMovesToTheNextCellOfATableAndIndentsElsewhere() {
		TextRun a = run("a");
		TextRun b = run("b");
		Paragraph after = paragraph(run("c"));
		ViewerFixture f = new ViewerFixture(table("50%", a, b), after);
		try {
			f.select(a, 1, 1);
			key(f, '\t', SWT.TAB, 0);
			assertSame(b, f.viewer.getSelectionRange().getCaretLocation().part.getModel());
			assertFalse(f.domain.getCommandStack().canUndo());
			// Over both cells the table answers with a command that is no edit command; it is the one run.
			new TabCommand(new SelectionRange(f.at(a, 0), f.at(b, 1), true, false), TextRequest.REQ_INDENT).execute();
			// Outside a table there is no next cell: Tab indents, as a command.
			f.select(after.getChildren().get(0), 0, 0);
			key(f, '\t', SWT.TAB, 0);
			assertTrue(f.domain.getCommandStack().canUndo());
		} finally {
			f.dispose();
		}
	}

	@Test
	void shiftArrowsMoveTheCaretEndAndKeepTheAnchor() {
		TextRun run = run("hello");
		ViewerFixture f = new ViewerFixture(paragraph(run));
		try {
			f.select(run, 2, 2);
			key(f, '\0', SWT.ARROW_RIGHT, SWT.SHIFT);
			key(f, '\0', SWT.ARROW_RIGHT, SWT.SHIFT);
			SelectionRange range = f.viewer.getSelectionRange();
			assertEquals(2, range.begin.offset);
			assertEquals(4, range.end.offset);
			assertTrue(range.isForward);
			// Crossing the anchor turns the range round.
			for (int i = 0; i < 4; i++)
				key(f, '\0', SWT.ARROW_LEFT, SWT.SHIFT);
			range = f.viewer.getSelectionRange();
			assertEquals(0, range.begin.offset);
			assertEquals(2, range.end.offset);
			assertFalse(range.isForward);
			// Without Shift, Right collapses to the end.
			key(f, '\0', SWT.ARROW_RIGHT, 0);
			assertTrue(f.viewer.getSelectionRange().isEmpty());
			assertEquals(2, f.viewer.getSelectionRange().begin.offset);
		} finally {
			f.dispose();
		}
	}

	@Test
	void shiftDownIntoATableSelectsToItsEndAndDeleteRemovesThat() {
		TextRun hello = run("hello");
		TextRun a = run("a");
		TextRun b = run("b");
		Paragraph before = paragraph(hello);
		ViewerFixture f = new ViewerFixture(before, table("50%", a, b), paragraph(run("after")));
		try {
			f.select(hello, 2, 2);
			key(f, '\0', SWT.ARROW_DOWN, SWT.SHIFT);
			SelectionRange range = f.viewer.getSelectionRange();
			assertEquals(f.at(hello, 2), range.begin);
			assertEquals(f.at(b, 1), range.end);
			key(f, SWT.DEL, SWT.DEL, 0);
			assertEquals(2, f.body.getChildren().size());
			assertEquals("he", hello.getText());
			f.domain.getCommandStack().undo();
			assertEquals(3, f.body.getChildren().size());
			assertEquals("hello", hello.getText());
			f.select(b, 1, 1);
			key(f, 'x', 'x', 0);
			assertEquals("bx", b.getText());
		} finally {
			f.dispose();
		}
	}

	@Test
	void dragSelectsFromThePressToThePointer() {
		TextRun run = run("hello world");
		ViewerFixture f = new ViewerFixture(paragraph(run));
		try {
			f.domain.mouseDown(mouse(f, run, 8), f.viewer);
			f.domain.mouseDrag(mouse(f, run, 4), f.viewer);
			f.domain.mouseDrag(mouse(f, run, 2), f.viewer);
			f.domain.mouseUp(mouse(f, run, 2), f.viewer);
			SelectionRange range = f.viewer.getSelectionRange();
			assertEquals(2, range.begin.offset);
			assertEquals(8, range.end.offset);
			assertFalse(range.isForward);
		} finally {
			f.dispose();
		}
	}

	@Test
	void doubleClickSelectsTheWordUnderThePointer() {
		TextRun run = run("Hello world foo");
		ViewerFixture f = new ViewerFixture(paragraph(run));
		try {
			MouseEvent click = mouse(f, run, 8);
			f.domain.mouseDown(click, f.viewer);
			f.domain.mouseUp(click, f.viewer);
			click.count = 2;
			f.domain.mouseDown(click, f.viewer);
			f.domain.mouseDoubleClick(click, f.viewer);
			f.domain.mouseUp(click, f.viewer);
			SelectionRange range = f.viewer.getSelectionRange();
			assertEquals(f.at(run, 6), range.begin);
			assertEquals(f.at(run, 11), range.end);
		} finally {
			f.dispose();
		}
	}

	@Test
	void contractionPullsTheEndsOverBoundariesAndSpaces() {
		TextRun first = run("hello ");
		TextRun second = run("world ");
		ViewerFixture f = new ViewerFixture(paragraph(first, second));
		try {
			SelectionRange range = new SelectionRange(f.at(first, 6), f.at(second, 6), true, false);
			SelectionRange contracted = range.getContracted();
			assertEquals(f.at(second, 0), contracted.begin);
			assertEquals(f.at(second, 5), contracted.end);
			// Only spaces: the ends move over the boundary, not over the spaces.
			range = new SelectionRange(f.at(first, 5), f.at(second, 0), true, false);
			contracted = range.getContracted();
			assertEquals(f.at(first, 5), contracted.begin);
			assertEquals(f.at(first, 6), contracted.end);
		} finally {
			f.dispose();
		}
	}

	@Test
	void ctrlWithALetterEditsNothingButCtrlASelectsAll() {
		TextRun run = run("hello");
		ViewerFixture f = new ViewerFixture(paragraph(run));
		try {
			f.select(run, 5, 5);
			// GTK gives Ctrl+I, Ctrl+H and Ctrl+M the characters of Tab, Backspace and Enter.
			key(f, '\t', 'i', SWT.CTRL);
			key(f, '\b', 'h', SWT.CTRL);
			key(f, '\r', 'm', SWT.CTRL);
			assertEquals("hello", run.getText());
			assertFalse(f.domain.getCommandStack().canUndo());
			key(f, '\u0001', 'a', SWT.MOD1);
			assertEquals(0, f.viewer.getSelectionRange().begin.offset);
			assertEquals(5, f.viewer.getSelectionRange().end.offset);
		} finally {
			f.dispose();
		}
	}

	@Test
	void turningBoldOffAWholeRunUnwrapsItsText() {
		TextRun run = run("wonderful");
		FlowContainer bold = (FlowContainer)RichtextFactory.eINSTANCE.create(RichtextPackage.Literals.BOLD);
		bold.getChildren().add(run);
		Paragraph p = paragraph(run("a "), bold, run(" day"));
		ViewerFixture f = new ViewerFixture(p);
		try {
			drag(f, run, 0, run, 9);
			RichTextTool tool = (RichTextTool)f.domain.getActiveTool();
			tool.setStyle("com.ibm.xtools.richtext.style.bold", Boolean.FALSE); //$NON-NLS-1$
			for (FlowType child : p.getChildren())
				assertTrue(child instanceof TextRun || child.getTextLength() == 0);
			assertEquals(Boolean.FALSE, tool.getStyle("com.ibm.xtools.richtext.style.bold").getValue()); //$NON-NLS-1$
		} finally {
			f.dispose();
		}
	}

	@Test
	void undoOfTurningItalicOffInsideARunRestoresTheModel() {
		FlowContainer italics = (FlowContainer)RichtextFactory.eINSTANCE.create(RichtextPackage.Literals.ITALICS);
		TextRun run = run("wonderful");
		italics.getChildren().add(run);
		Paragraph p = paragraph(italics);
		ViewerFixture f = new ViewerFixture(p);
		try {
			drag(f, run, 3, run, 6);
			((RichTextTool)f.domain.getActiveTool()).setStyle("com.ibm.xtools.richtext.style.italic", //$NON-NLS-1$
				Boolean.FALSE);
			assertEquals("der", ((TextRun)p.getChildren().get(1)).getText());
			f.domain.getCommandStack().undo();
			assertEquals(1, p.getChildren().size());
			assertSame(italics, p.getChildren().get(0));
			assertEquals("wonderful", run.getText());
			f.domain.getCommandStack().redo();
			assertEquals(3, p.getChildren().size());
			assertEquals("der", ((TextRun)p.getChildren().get(1)).getText());
		} finally {
			f.dispose();
		}
	}

	@Test
	void settingAStyleToTheValueItReadsRunsNoEditButBoldAtACaretIsTyped() {
		TextRun hello = run("Hello "); //$NON-NLS-1$
		TextRun wonderful = run("wonderful"); //$NON-NLS-1$
		TextRun world = run(" world"); //$NON-NLS-1$
		FlowContainer bold = (FlowContainer)RichtextFactory.eINSTANCE.create(RichtextPackage.Literals.BOLD);
		bold.getChildren().add(wonderful);
		Paragraph p = paragraph(hello, bold, world);
		ViewerFixture f = new ViewerFixture(p);
		try {
			RichTextTool tool = (RichTextTool)f.domain.getActiveTool();
			CommandStack stack = f.domain.getCommandStack();
			String boldId = "com.ibm.xtools.richtext.style.bold"; //$NON-NLS-1$
			drag(f, hello, 3, wonderful, 6);
			assertEquals(Boolean.FALSE, tool.getStyle(boldId).getValue());
			tool.setStyle(boldId, Boolean.FALSE);
			f.select(wonderful, 2, 6);
			tool.setStyle(boldId, Boolean.TRUE);
			assertFalse(stack.canUndo());
			assertSame(bold, wonderful.eContainer());
			assertEquals(3, p.getChildren().size());
			f.select(world, 3, 3);
			tool.setStyle(boldId, Boolean.TRUE);
			key(f, 'x', 'x', 0);
			FlowContainer typed = (FlowContainer)p.getChildren().get(3);
			assertEquals(RichtextPackage.Literals.BOLD, typed.eClass());
			assertEquals("x", ((TextRun)typed.getChildren().get(0)).getText()); //$NON-NLS-1$
			assertEquals(Boolean.TRUE, tool.getStyle(boldId).getValue());
		} finally {
			f.dispose();
		}
	}
}
