/*
 * Builds one document and shows it in a RichTextViewer inside a 700x700 shell. The document holds
 * a heading, a paragraph with bold text and a link, a list, a 2x2 table, an image and a horizontal
 * line. The tests then check the edit parts made for that document. They look parts up in the
 * viewer's registry by model object, and either ask them for caret locations with CaretRequest
 * searches or drive them with mouse events sent to the viewer's control. Model changes reach the
 * parts through notifications, and validate must run before figure bounds or caret positions are
 * read. Each test gets a fresh shell and viewer, and the shell is disposed after it.
 */
package com.ibm.xtools.richtext.gef.internal.editparts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.richtext.emf.Anchor;
import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.HorizontalLine;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RGBColor;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.Span;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.factories.INavigationProvider;
import com.ibm.xtools.richtext.gef.internal.figures.CaretInfo;
import com.ibm.xtools.richtext.gef.internal.figures.FlowTableLayout;
import com.ibm.xtools.richtext.gef.internal.handles.ResizeHandle;
import com.ibm.xtools.richtext.gef.internal.requests.CaretRequest;
import com.ibm.xtools.richtext.gef.internal.requests.TextRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SearchResult;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.handles.MoveHandleLocator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The edit parts of a document shown in a viewer: one part per node, and the
 * caret searches that move through them.
 */
class EditPartsTest {
	static final RichtextFactory F = RichtextFactory.eINSTANCE;

	Shell shell;
	RichTextViewer viewer;
	Body body;
	/**
	 * Runs kept from the document built in open, so the tests can find their parts and check
	 * search results against them.
	 */
	TextRun title, some, bold, mid, link, item, a, b, c, d;
	Paragraph para;
	Table table;

	static TextRun run(String text) {
		TextRun run = F.createTextRun();
		run.setText(text);
		return run;
	}

	/**
	 * Appends the children in order and returns the container with its own type, so calls can nest
	 * while a tree is built.
	 */
	static <T extends FlowContainer> T add(T container, FlowType... children) {
		for (FlowType child : children)
			container.getChildren().add(child);
		return container;
	}

	/**
	 * Makes a container of a class given by EClass, such as bold or a heading; the class must
	 * produce a FlowContainer or the cast fails.
	 */
	static FlowContainer create(EClass eClass, FlowType... children) {
		return add((FlowContainer)F.create(eClass), children);
	}

	TableRow row(TextRun... texts) {
		TableRow row = F.createTableRow();
		for (TextRun text : texts)
			add(row, add(F.createTableData(), add(F.createParagraph(), text)));
		return row;
	}

	/**
	 * The tree is complete before setContents, so all parts are made at once. The control must
	 * exist before the contents are set, and the edit domain gives getEditDomain a command stack
	 * for the undo checks.
	 */
	@BeforeEach
	void open() {
		Anchor anchor = add(F.createAnchor(), link = run("link"));
		anchor.setHref(URI.createURI("http://example.org/")); //$NON-NLS-1$
		para = add(F.createParagraph(), some = run("Some "), //$NON-NLS-1$
			create(RichtextPackage.Literals.BOLD, bold = run("bold")), //$NON-NLS-1$
			mid = run(" text with a "), anchor, run(".")); //$NON-NLS-1$ //$NON-NLS-2$
		table = add(F.createTable(), F.createTableColumn(), F.createTableColumn(),
			row(a = run("a"), b = run("b")), row(c = run("c"), d = run("d"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		body = add(F.createBody(),
			create(RichtextPackage.eINSTANCE.getHeading1(), title = run("Title")), //$NON-NLS-1$
			para,
			add(F.createUnorderedList(), add(F.createListItem(), add(F.createParagraph(), item = run("item")))), //$NON-NLS-1$
			table,
			add(F.createParagraph(), F.createImageType()),
			add(F.createParagraph(), F.createHorizontalLine()));

		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		viewer = new RichTextViewer();
		viewer.createControl(shell);
		new EditDomain().addViewer(viewer);
		viewer.setContents(body);
		// The fixed size sets the line width; the line boundary searches expect the whole
		// paragraph on one line.
		shell.setSize(700, 700);
		shell.open();
		validate();
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	/**
	 * Runs pending layout and repaint at once; call it after any model change that moves figures.
	 */
	void validate() {
		((GraphicalEditPart)viewer.getContents()).getFigure().getUpdateManager().performUpdate();
	}

	TextEditPart part(Object model) {
		return (TextEditPart)viewer.getEditPartRegistry().get(model);
	}

	/** Searches from (model, offset), with the caret's x and baseline as the point. */
	TextLocation search(Object type, boolean forward, Object model, int offset) {
		CaretRequest request = new CaretRequest();
		request.setType(type);
		request.isForward = forward;
		request.setReferenceTextLocation(part(model), offset);
		CaretInfo caret = part(model).getCaretPlacement(offset, false);
		request.setLocation(new Point(caret.getX(), caret.getBaseline()));
		SearchResult result = new SearchResult();
		part(model).getTextLocation(request, result);
		return result.location;
	}

	static void assertAt(Object model, int offset, TextLocation location) {
		assertNotNull(location);
		assertSame(model, location.part.getModel());
		assertEquals(offset, location.offset);
	}

	@Test
	void everyNodeHasAPartUnderThePartOfItsParent() {
		int nodes = 0;
		for (Iterator<EObject> i = body.eAllContents(); i.hasNext();) {
			EObject node = i.next();
			if (node instanceof TableRow || node instanceof TableColumn)
				continue;
			nodes++;
			GraphicalEditPart part = (GraphicalEditPart)part(node);
			assertNotNull(part, node.eClass().getName());
			assertTrue(part.getFigure().isShowing(), node.eClass().getName());
			// Cells are children of the table part: rows have no part.
			Object parent = node instanceof TableData ? table : node.eContainer();
			assertSame(parent, part.getParent().getModel());
		}
		// 31 counts the heading and its run (2); the paragraph, its five children and the runs
		// inside bold and the anchor (8); the list, item, paragraph and run (4); the table with
		// four cells, four paragraphs and four runs (13); and the two paragraphs holding the image
		// and the line (4).
		assertEquals(31, nodes);
		assertTrue(part(bold.getParent()) instanceof FontStyleEditPart);
		assertTrue(part(link.getParent()) instanceof AnchorEditPart);
		assertTrue(part(item.getParent().getParent()) instanceof ListItemEditPart);
		assertTrue(part(table) instanceof TablePart);
		assertTrue(part(a.getParent().getParent()) instanceof TableDataPart);
		assertTrue(part(some) instanceof TextRunPart);
		for (Iterator<EObject> i = body.eAllContents(); i.hasNext();) {
			EObject node = i.next();
			if (node instanceof ImageType)
				assertTrue(part(node) instanceof ImageTypePart);
			else if (node instanceof HorizontalLine)
				assertTrue(part(node) instanceof HorizontalLineEditPart);
		}
		// The cells are placed in two rows of two columns.
		FlowTableLayout layout = (FlowTableLayout)part(table).getFigure().getLayoutManager();
		assertEquals(2, layout.getColumns().size());
		assertEquals(2, layout.getRows().size());
		org.eclipse.draw2d.geometry.Rectangle first = part(a.getParent().getParent()).getFigure()
			.getBounds(), last = part(d.getParent().getParent()).getFigure().getBounds();
		// The last cell lies both right of and below the first, so the cells are not laid out in
		// one line.
		assertTrue(last.x > first.x && last.y > first.y);
	}

	@Test
	void nestedListItemsAreIndentedPastTheItemsOfTheirList() {
		TextRun nested = run("nested"); //$NON-NLS-1$
		// Three steps up from the run reach the unordered list; the ordered list is added to it
		// after the item.
		item.getParent().getParent().getParent().getChildren()
			.add(add(F.createOrderedList(), add(F.createListItem(), add(F.createParagraph(), nested))));
		validate();
		assertTrue(part(nested).getCaretPlacement(0, false).getX()
			> part(item).getCaretPlacement(0, false).getX());
	}

	@Test
	void subscriptTextIsDrawnSmaller() {
		TextRun sub = run("2"); //$NON-NLS-1$
		para.getChildren().add(create(RichtextPackage.eINSTANCE.getSubscript(), sub));
		validate();
		assertTrue(((GraphicalEditPart)part(sub)).getFigure().getFont().getFontData()[0].getHeight()
			< ((GraphicalEditPart)part(some)).getFigure().getFont().getFontData()[0].getHeight());
	}

	@Test
	void spanColorsAndFontsAreReleasedOnlyOnceReplaced() {
		Span span = add(F.createSpan(), run("red")); //$NON-NLS-1$
		span.eSet(RichtextPackage.Literals.SPAN__FONT_COLOR, new RGBColor(200, 0, 0));
		span.eSet(RichtextPackage.Literals.SPAN__BACKGROUND_COLOR, new RGBColor(0, 0, 200));
		para.getChildren().add(span);
		validate();
		IFigure figure = ((GraphicalEditPart)part(span)).getFigure();
		Color foreground = figure.getLocalForegroundColor();
		Color background = figure.getLocalBackgroundColor();
		span.eSet(RichtextPackage.Literals.SPAN__FONT_COLOR, new RGBColor(0, 200, 0));
		span.eUnset(RichtextPackage.Literals.SPAN__BACKGROUND_COLOR);
		// Both old colors are disposed as soon as the model changes, with no validate in between.
		assertTrue(foreground.isDisposed());
		assertTrue(background.isDisposed());
		assertEquals(new RGB(0, 200, 0), figure.getLocalForegroundColor().getRGB());
		// A refresh that keeps the font color gives the figure a usable color too.
		foreground = figure.getLocalForegroundColor();
		span.eSet(RichtextPackage.Literals.SPAN__BACKGROUND_COLOR, new RGBColor(0, 0, 100));
		assertTrue(foreground.isDisposed());
		assertEquals(new RGB(0, 200, 0), figure.getLocalForegroundColor().getRGB());
		// Without font data the part's font is released and the figure shows its parent's.
		FontStyleEditPart boldPart = (FontStyleEditPart)part(bold.getParent());
		boldPart.applyFontData(null);
		assertFalse(boldPart.getFigure().getFont().isDisposed());
	}

	@Test
	void partsFollowChangesOfTheModel() {
		some.setText("More "); //$NON-NLS-1$
		// The run's figure shows the new text right after setText, before any validate.
		assertEquals("More ", ((AbstractFlowLeafPart)part(some)).getFigure().getText()); //$NON-NLS-1$
		TextRun e = run("e"); //$NON-NLS-1$
		table.getChildren().add(row(e, run("f"))); //$NON-NLS-1$
		validate();
		assertNotNull(part(e));
		assertEquals(3, ((FlowTableLayout)part(table).getFigure().getLayoutManager()).getRows().size());
	}

	@Test
	void columnStepsIntoInlinesAndAcrossBlocks() {
		// "Some " has five characters, so offset 5 is its end. One step forward from there lands
		// at bold offset 1, past the first letter of bold. One step back from bold offset 0 lands
		// at some offset 4.
		assertAt(bold, 1, search(CaretRequest.COLUMN, true, some, 5));
		assertAt(some, 4, search(CaretRequest.COLUMN, false, bold, 0));
		// Leaving a block takes one step: the caret goes to the start of the next one.
		assertAt(some, 0, search(CaretRequest.COLUMN, true, title, 5));
		assertAt(title, 5, search(CaretRequest.COLUMN, false, some, 0));
	}

	@Test
	void wordBoundariesSkipSpacesAndContinueInTheNextBlock() {
		// From the start of "Some ", the next word starts at bold offset 0, past the space; going
		// back from there reaches some offset 0.
		assertAt(bold, 0, search(CaretRequest.WORD_BOUNDARY, true, some, 0));
		assertAt(some, 0, search(CaretRequest.WORD_BOUNDARY, false, bold, 0));
		// Child 4 of the paragraph is the "." run; from its end at offset 1, the next boundary is
		// the start of the list item's run.
		TextRun dot = (TextRun)para.getChildren().get(4);
		assertAt(item, 0, search(CaretRequest.WORD_BOUNDARY, true, dot, 1));
	}

	@Test
	void rowsAndLineBoundariesFollowTheLines() {
		TextLocation below = search(CaretRequest.ROW, true, title, 2);
		assertSame(para, ((FlowType)below.part.getModel()).getContainingBlock());
		// Going back up from that spot with the same x returns exactly to title offset 2.
		assertAt(title, 2, search(CaretRequest.ROW, false, below.part.getModel(), below.offset));
		TextRun dot = (TextRun)para.getChildren().get(4);
		// The paragraph fits on one line, so that line ends at the end of "." and starts at some
		// offset 0.
		assertAt(dot, 1, search(CaretRequest.LINE_BOUNDARY, true, bold, 2));
		assertAt(some, 0, search(CaretRequest.LINE_BOUNDARY, false, bold, 2));
		// In a table, rows move from cell to cell of one column, then out of the table.
		assertAt(c, 0, search(CaretRequest.ROW, true, a, 0));
		// From d, in the last row, a row step leaves the table and lands in a paragraph below it;
		// only the class is compared, against a newly made paragraph.
		assertSame(F.createParagraph().eClass(),
			((FlowType)search(CaretRequest.ROW, true, d, 1).part.getModel()).getContainingBlock().eClass());
	}

	@Test
	void tabMovesFromCellToCellAndLeavesTheTable() {
		// Forward from a reaches the start of b, back from d reaches the end of c, and forward
		// from d, the last cell, finds nothing.
		assertAt(b, 0, search(CaretRequest.TAB_BOUNDARY, true, a, 1));
		assertAt(c, 1, search(CaretRequest.TAB_BOUNDARY, false, d, 0));
		assertNull(search(CaretRequest.TAB_BOUNDARY, true, d, 0));
	}

	@Test
	void locationAndDocumentSearchesFindTheNearestPosition() {
		// The point is the caret spot at bold offset 2, and the search starts from the paragraph's
		// part rather than a run.
		CaretInfo caret = part(bold).getCaretPlacement(2, false);
		CaretRequest request = new CaretRequest();
		request.setType(CaretRequest.LOCATION);
		request.isForward = true;
		request.setLocation(new Point(caret.getX(), caret.getBaseline()));
		SearchResult result = new SearchResult();
		part(para).getTextLocation(request, result);
		assertAt(bold, 2, result.location);

		// Body child 5 is the paragraph holding the horizontal line. A document search forward
		// ends after the line at offset 1, and backward at the start of the title.
		HorizontalLine line = (HorizontalLine)((FlowContainer)body.getChildren().get(5)).getChildren().get(0);
		assertAt(line, 1, search(CaretRequest.DOCUMENT, true, item, 0));
		assertAt(title, 0, search(CaretRequest.DOCUMENT, false, item, 0));
	}

	@Test
	void textRunsWidenSelectionsToWholeWords() {
		TextEditPart part = part(some);
		// The range runs from some offset 1 to bold offset 2. The run widens it inside the request
		// and gives no command. The start goes back to the start of "Some ", and the end goes past
		// the rest of "bold" and the following space, to mid offset 1.
		Request request = new Request(TextRequest.REQ_ADJUST_SELECTION_RANGE);
		request.getExtendedData().put(TextRequest.DATA_SELECTION_RANGE, new SelectionRange(
			new TextLocation(part, 1), new TextLocation(part(bold), 2), true, false));
		assertSame(part, part.getTargetEditPart(request));
		assertNull(part.getCommand(request));
		SelectionRange range = (SelectionRange)request.getExtendedData().get(TextRequest.DATA_SELECTION_RANGE);
		assertAt(some, 0, range.begin);
		assertAt(mid, 1, range.end);
	}

	@Test
	void ctrlClickOnALinkOpensItThroughTheViewersProvider() {
		List<String> opened = new ArrayList<String>();
		// The provider is found as a viewer property keyed by the interface's name; this one
		// records each link it is asked to open.
		viewer.setProperty(INavigationProvider.class.getName(), (INavigationProvider)opened::add);
		EditPart anchor = part(link.getParent());
		// An open request on the anchor's part passes the anchor's href to the provider as a
		// string.
		anchor.performRequest(new Request(RequestConstants.REQ_OPEN));
		assertEquals(List.of("http://example.org/"), opened); //$NON-NLS-1$
	}

	/** Sends a mouse event to the viewer's control at a point of its figures. */
	void mouse(int type, Point at, int stateMask) {
		Event event = new Event();
		// Button 1 is the one pressed; stateMask tells which buttons are held, so move and up
		// events pass SWT.BUTTON1.
		event.button = 1;
		event.x = at.x;
		event.y = at.y;
		event.stateMask = stateMask;
		viewer.getControl().notifyListeners(type, event);
	}

	@Test
	void draggingAnImageHandleResizesItKeepingItsAspectRatio() {
		ImageType image = (ImageType)((FlowContainer)body.getChildren().get(4)).getChildren().get(0);
		image.setWidth(60);
		image.setHeight(40);
		validate();
		IFigure figure = ((GraphicalEditPart)part(image)).getFigure();
		org.eclipse.draw2d.geometry.Rectangle bounds = figure.getBounds().getCopy();
		figure.translateToAbsolute(bounds);
		// A click on the image selects it so its resize handles appear; validate places them
		// before the corner is pressed.
		mouse(SWT.MouseDown, bounds.getCenter(), 0);
		mouse(SWT.MouseUp, bounds.getCenter(), SWT.BUTTON1);
		validate();
		// The south-east handle sits on the corner of the image.
		Point corner = bounds.getBottomRight();
		mouse(SWT.MouseDown, corner, 0);
		mouse(SWT.MouseMove, corner.getTranslated(20, 10), SWT.BUTTON1);
		mouse(SWT.MouseMove, corner.getTranslated(40, 20), SWT.BUTTON1);
		mouse(SWT.MouseUp, corner.getTranslated(40, 20), SWT.BUTTON1);
		// The width grows by 40 to 100. The height follows the 60:40 ratio, 100 * 40 / 60 = 66.67,
		// kept as 66, so the 20-pixel vertical move is not used.
		assertEquals(100, image.getWidth());
		assertEquals(66, image.getHeight());
		viewer.getEditDomain().getCommandStack().undo();
		assertEquals(60, image.getWidth());
		assertEquals(40, image.getHeight());
	}

	@Test
	void aHandleGivenItsLocatorAndCursorKeepsTheCursor() {
		GraphicalEditPart image = (GraphicalEditPart)part(((FlowContainer)body.getChildren().get(4)).getChildren().get(0));
		// Once added to the handle layer, a handle given its own locator and cursor reports that
		// cursor.
		ResizeHandle handle = new ResizeHandle(image, new MoveHandleLocator(image.getFigure()), Cursors.HAND, false);
		IFigure layer = LayerManager.Helper.find(image).getLayer(LayerConstants.HANDLE_LAYER);
		layer.add(handle);
		assertSame(Cursors.HAND, handle.getCursor());
		layer.remove(handle);
	}

	@Test
	void anImageGivenOnlyItsWidthOrHeightKeepsItsAspectRatio(@TempDir Path dir) {
		// A blank 60 by 40 image is saved as a PNG in the temporary folder, so the part can load
		// the image's real size.
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { new ImageData(60, 40, 24, new PaletteData(0xFF, 0xFF00, 0xFF0000)) };
		File file = dir.resolve("picture.png").toFile(); //$NON-NLS-1$
		loader.save(file.getPath(), SWT.IMAGE_PNG);
		ImageType image = (ImageType)((FlowContainer)body.getChildren().get(4)).getChildren().get(0);
		image.setUri(URI.createFileURI(file.getPath()));
		// With only the width set to 30, the height comes from the image's ratio: 30 * 40 / 60 =
		// 20.
		image.setWidth(30);
		validate();
		IFigure figure = ((GraphicalEditPart)part(image)).getFigure();
		assertEquals(new Dimension(30, 20), figure.getSize());
		// With width 0 and height 20, the width is found the same way: 20 * 60 / 40 = 30.
		image.setWidth(0);
		image.setHeight(20);
		validate();
		assertEquals(new Dimension(30, 20), figure.getSize());
	}

	/** Drags from the point to the middle of the caret at (run, offset). */
	void drag(Point from, TextRun run, int offset) {
		CaretInfo caret = part(run).getCaretPlacement(offset, false);
		drag(from, new Point(caret.getX(), caret.getY() + caret.getHeight() / 2));
	}

	/** Drags from one point to the other. */
	void drag(Point from, Point to) {
		// The first move stops 10 pixels above the target, so the drag is already under way before
		// it ends at the target point.
		mouse(SWT.MouseDown, from, 0);
		mouse(SWT.MouseMove, to.getTranslated(0, -10), SWT.BUTTON1);
		mouse(SWT.MouseMove, to, SWT.BUTTON1);
		mouse(SWT.MouseUp, to, SWT.BUTTON1);
	}

	@Test
	void draggingATableByItsBorderMovesItToTheDropLocationButNotIntoItself() {
		IFigure figure = ((GraphicalEditPart)part(table)).getFigure();
		org.eclipse.draw2d.geometry.Rectangle bounds = figure.getBounds().getCopy();
		figure.translateToAbsolute(bounds);
		// The table's top margin lies outside its cells and its row and column handles.
		Point border = bounds.getTopLeft().translate(20, 4);
		// A drop inside the table's own cell is refused: the table stays in the body and no
		// command was run.
		drag(border, d, 1);
		assertSame(body, table.getParent());
		assertFalse(viewer.getEditDomain().getCommandStack().canUndo());
		// A drop at some offset 2 splits the paragraph into "So" and the rest and puts the table
		// between them: index 2, where it was at 3 before.
		drag(border, some, 2);
		assertEquals(2, body.getChildren().indexOf(table));
		assertEquals("So", some.getText()); //$NON-NLS-1$
		// Undo puts the table back at index 3 and rejoins the run in its original paragraph.
		viewer.getEditDomain().getCommandStack().undo();
		assertEquals(3, body.getChildren().indexOf(table));
		assertSame(para, some.getParent());
		assertEquals("Some ", some.getText()); //$NON-NLS-1$
	}

	@Test
	void dropsWhereNoTextLocationIsFoundGiveNoCommand() {
		FlowContainer cell = c.getParent().getParent();
		cell.getChildren().clear();
		validate();
		org.eclipse.draw2d.geometry.Rectangle empty = ((GraphicalEditPart)part(cell)).getFigure().getBounds().getCopy();
		((GraphicalEditPart)part(cell)).getFigure().translateToAbsolute(empty);
		FlowType image = ((FlowContainer)body.getChildren().get(4)).getChildren().get(0);
		IFigure figure = ((GraphicalEditPart)part(image)).getFigure();
		org.eclipse.draw2d.geometry.Rectangle bounds = figure.getBounds().getCopy();
		figure.translateToAbsolute(bounds);
		// No text location is found in the emptied cell, so the image stays in its paragraph.
		drag(bounds.getCenter(), empty.getCenter());
		assertSame(body.getChildren().get(4), image.getParent());
		figure = ((GraphicalEditPart)part(table)).getFigure();
		bounds = figure.getBounds().getCopy();
		figure.translateToAbsolute(bounds);
		drag(bounds.getTopLeft().translate(20, 4), empty.getCenter());
		assertSame(body, table.getParent());
		assertFalse(viewer.getEditDomain().getCommandStack().canUndo());
	}
}
