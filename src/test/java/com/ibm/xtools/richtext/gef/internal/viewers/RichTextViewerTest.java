/*
 * Drives a RichTextViewer through a ViewerFixture and checks its selection range from several
 * sides. A range that is set must come back unchanged, reach selection listeners, be painted on
 * the parts and be matched by the SWT caret. Commands on the stack must leave their own ranges
 * after execute, undo and redo, and a command's model changes must reach domain listeners inside
 * one begin/end batch. Contents must be laid out at the viewport's width and rewrap on resize, and
 * table handles must not add width. Pixel checks paint the figure tree straight into an image.
 */
package com.ibm.xtools.richtext.gef.internal.viewers;

import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.paragraph;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.run;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.Style;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.commands.RemoveRangeCommand;
import com.ibm.xtools.richtext.gef.internal.figures.CaretInfo;
import com.ibm.xtools.richtext.gef.internal.notification.DomainListener;
import com.ibm.xtools.richtext.gef.internal.notification.DomainNotifier;
import com.ibm.xtools.richtext.gef.internal.tools.RichTextTool;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

/**
 * The viewer's selection range: how it is kept, shown and reported, and how
 * commands set it; and the width its contents are laid out at.
 */
class RichTextViewerTest {

	static String text(Paragraph p) {
		StringBuilder sb = new StringBuilder();
		// Copies the paragraph's whole text span into the builder, then trims the surrounding
		// whitespace before comparison.
		p.getText(sb, 0, p.getTextLength());
		return sb.toString().trim();
	}

	/** The color at a point of the viewer, as its figures paint it. */
	static RGB pixel(Control control, int x, int y) {
		// Sized one pixel past (x, y) in each direction, so the wanted pixel is the image's
		// bottom-right corner.
		Image image = new Image(control.getDisplay(), x + 1, y + 1);
		GC gc = new GC(image);
		SWTGraphics graphics = new SWTGraphics(gc);
		((FigureCanvas)control).getLightweightSystem().getRootFigure().paint(graphics);
		graphics.dispose();
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		return data.palette.getRGB(data.getPixel(x, y));
	}

	@Test
	void rangeSetComesBackAndIsShownOnThePartsAndTheCaret() {
		TextRun run = run("hello ");
		TextRun other = run("world");
		ViewerFixture f = new ViewerFixture(paragraph(run, other));
		try {
			List<Object> reported = new ArrayList<Object>();
			// Records the first element of each selection event; as asserted below, that element
			// is the SelectionRange itself.
			f.viewer.addSelectionChangedListener(
				e -> reported.add(((IStructuredSelection)e.getSelection()).getFirstElement()));
			// A point above the x-height of the "e" at offset 1.
			CaretInfo e = f.part(run).getCaretPlacement(1, false);
			// Two pixels right of and below the top-left of the caret at offset 1, inside the
			// glyph box of the "e", where a selection highlight changes the colour.
			int x = e.getX() + 2, y = e.getY() + 2;
			RGB unselected = pixel(f.viewer.getControl(), x, y);
			SelectionRange range = f.select(run, 1, 3);
			assertNotEquals(unselected, pixel(f.viewer.getControl(), x, y));
			assertSame(range, f.viewer.getSelectionRange());
			// Exactly one event: setting the range reported it once, and nothing else fired.
			assertEquals(List.of(range), reported);
			// The caret is drawn where the part places it.
			CaretInfo info = f.part(run).getCaretPlacement(3, false);
			Caret caret = ((Canvas)f.viewer.getControl()).getCaret();
			assertTrue(caret.getVisible());
			// The caret is one pixel wide, and its position and height are the part's own
			// placement for offset 3.
			assertEquals(new Rectangle(info.getX(), info.getY(), 1, info.getHeight()), caret.getBounds());
			// A selection in another part clears it.
			f.select(other, 1, 3);
			// The first run's highlight is removed, so highlights from earlier selections do not
			// build up.
			assertEquals(unselected, pixel(f.viewer.getControl(), x, y));
		} finally {
			f.dispose();
		}
	}

	@Test
	void caretBelowTheViewIsScrolledIntoIt() {
		// Sixty one-line paragraphs, so that the last one starts below the visible area.
		Paragraph[] blocks = new Paragraph[60];
		for (int i = 0; i < blocks.length; i++)
			blocks[i] = paragraph(run("line")); //$NON-NLS-1$
		ViewerFixture f = new ViewerFixture(blocks);
		try {
			f.select(blocks[59].getChildren().get(0), 2, 2);
			Caret caret = ((Canvas)f.viewer.getControl()).getCaret();
			Rectangle view = f.viewer.getControl().getBounds();
			// The caret's bounds must lie entirely inside the control's height, which only holds
			// if the view scrolled to it.
			assertTrue(caret.getBounds().y > 0);
			assertTrue(caret.getBounds().y + caret.getBounds().height <= view.height);
			// It is drawn where the part now places it.
			assertEquals(f.part(blocks[59].getChildren().get(0)).getCaretPlacement(2, false).getY(),
				caret.getBounds().y);
		} finally {
			f.dispose();
		}
	}

	@Test
	void executeUndoAndRedoShowTheRangesOfTheCommand() {
		TextRun run = run("hello world");
		Paragraph p = paragraph(run);
		ViewerFixture f = new ViewerFixture(p);
		try {
			CommandStack stack = f.domain.getCommandStack();
			// select returns the range 0..6 over "hello ", which the command deletes.
			stack.execute(new RemoveRangeCommand(f.select(run, 0, 6)));
			assertEquals("world", text(p));
			SelectionRange caret = f.viewer.getSelectionRange();
			assertTrue(caret.isEmpty());
			// The caret's run is checked by its text "world", not by identity with the original
			// run.
			assertEquals("world", ((TextRun)caret.begin.part.getModel()).getText());
			assertEquals(0, caret.begin.offset);

			stack.undo();
			assertEquals("hello world", text(p));
			SelectionRange undone = f.viewer.getSelectionRange();
			// Undo brings back the original run and the deleted span 0..6 as the selection.
			assertSame(run, undone.begin.part.getModel());
			assertEquals(0, undone.begin.offset);
			assertEquals(6, undone.end.offset);

			stack.redo();
			assertEquals("world", text(p));
			// Redo returns to the same empty caret at offset 0 that execute left.
			assertTrue(f.viewer.getSelectionRange().isEmpty());
			assertEquals(0, f.viewer.getSelectionRange().begin.offset);
		} finally {
			f.dispose();
		}
	}

	@Test
	void changesOfACommandReachListenersAsOneBatch() {
		TextRun run = run("hello world");
		ViewerFixture f = new ViewerFixture(paragraph(run));
		try {
			List<String> events = new ArrayList<String>();
			DomainNotifier notifier = (DomainNotifier)EcoreUtil.getAdapter(f.body.eAdapters(),
				DomainNotifier.class);
			notifier.addListener(new DomainListener() {
				public void beginBatchProcessing() {
					events.add("begin"); //$NON-NLS-1$
				}

				public void endBatchProcessing() {
					events.add("end"); //$NON-NLS-1$
				}

				public void notifyChanged(Notification n) {
					// Only the first change is recorded, so the list shows ordering against the
					// batch markers however many notifications one removal fires.
					if (!events.contains("change")) //$NON-NLS-1$
						events.add("change"); //$NON-NLS-1$
				}
			});
			f.domain.getCommandStack().execute(new RemoveRangeCommand(f.select(run, 0, 6)));
			assertEquals(List.of("begin", "change", "end"), events); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally {
			f.dispose();
		}
	}

	@Test
	void blockTypeChangesUndoneLeaveTheModelAsItWas() {
		TextRun run = run("title");
		Paragraph p = paragraph(run);
		ViewerFixture f = new ViewerFixture(p);
		try {
			// The tool works on the viewer that has the focus.
			f.viewer.getControl().notifyListeners(SWT.FocusIn, new Event());
			Style h1 = RichtextFactory.eINSTANCE.createStyle();
			h1.setTag("h1"); //$NON-NLS-1$
			// Three convert-and-undo rounds: anything a single undo left behind, such as a stray
			// node or a changed child list, would build up and show in the final checks.
			for (int i = 0; i < 3; i++) {
				f.select(run, 0, 5);
				((RichTextTool)f.domain.getActiveTool()).setStyle("com.ibm.xtools.richtext.block.style", h1); //$NON-NLS-1$
				f.domain.getCommandStack().undo();
			}
			// Both the original paragraph and its exact child list must come back, not an equal
			// copy.
			assertSame(p, f.body.getChildren().get(0));
			assertEquals(List.of(run), p.getChildren());
		} finally {
			f.dispose();
		}
	}

	@Test
	void textWrapsAtTheViewersWidthAndAgainWhenItIsResized() {
		// Sixty copies of a 16-character phrase make 960 characters, far more than fits on one
		// line.
		TextRun run = run("words that wrap ".repeat(60)); //$NON-NLS-1$
		ViewerFixture f = new ViewerFixture(paragraph(run));
		try {
			FigureCanvas canvas = (FigureCanvas)f.viewer.getControl();
			int end = run.getText().length();
			// The caret's y at the end of the text marks the top of the last wrapped line.
			int lastLine = f.part(run).getCaretPlacement(end, false).getY();
			// Contents exactly as wide as the viewport's client area means they are laid out at
			// that width, with no horizontal overflow.
			assertEquals(canvas.getViewport().getClientArea().width,
				canvas.getViewport().getContents().getBounds().width);
			// A narrower shell narrows the viewport, so the text must wrap onto more lines and
			// push its end further down.
			canvas.getShell().setSize(250, 300);
			assertEquals(canvas.getViewport().getClientArea().width,
				canvas.getViewport().getContents().getBounds().width);
			assertTrue(f.part(run).getCaretPlacement(end, false).getY() > lastLine);
		} finally {
			f.dispose();
		}
	}

	@Test
	void tableHandlesDoNotWidenTheContents() {
		// Wider than the viewer, so that its right edge sets the width of the contents.
		Table table = table("300", run("a"), run("b")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ViewerFixture f = new ViewerFixture(table);
		try {
			FigureCanvas canvas = (FigureCanvas)f.viewer.getControl();
			// The edit part registry maps the table model to its part, whose figure gives the
			// table's painted bounds.
			IFigure figure = ((GraphicalEditPart)f.viewer.getEditPartRegistry().get(table)).getFigure();
			// The contents end exactly at the table's right edge, so its handles add no width.
			assertEquals(figure.getBounds().right(), canvas.getViewport().getContents().getBounds().width);
		} finally {
			f.dispose();
		}
	}

	@Test
	void caretStandsAtTheStartOnceTheContentsAreSet() {
		TextRun run = run("Hello world"); //$NON-NLS-1$
		Paragraph p = paragraph(run);
		ViewerFixture f = new ViewerFixture(p);
		try {
			// The fixture sets the contents before it sizes the shell, as hosts do.
			CaretInfo start = f.part(run).getCaretPlacement(0, false);
			Caret caret = ((Canvas)f.viewer.getControl()).getCaret();
			assertTrue(caret.getVisible());
			// Offset 0 gives the caret's place before any key is sent; the caret is one pixel
			// wide.
			assertEquals(new Rectangle(start.getX(), start.getY(), 1, start.getHeight()), caret.getBounds());
			// Raw SWT key events go through the control's listeners rather than the domain, so the
			// full input path is exercised.
			for (char c : "AB".toCharArray()) { //$NON-NLS-1$
				Event e = new Event();
				e.character = c;
				e.keyCode = c;
				f.viewer.getControl().notifyListeners(SWT.KeyDown, e);
				f.viewer.getControl().notifyListeners(SWT.KeyUp, e);
			}
			// Both characters land at offset 0 in order, so the caret advanced after "A" and "B"
			// followed it.
			assertEquals("ABHello world", text(p)); //$NON-NLS-1$
		} finally {
			f.dispose();
		}
	}
}
