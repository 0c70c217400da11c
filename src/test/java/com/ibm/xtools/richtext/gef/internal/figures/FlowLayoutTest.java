/*
 * Builds draw2d flow figures by hand (pages, blocks, inline and text flows, and image and
 * horizontal-line adapters), validates the page to run layout, and checks caret placements,
 * offsets for points, bounds and paint callbacks. The static helpers page, text and block are also
 * used by FlowTableTest. The painting tests render into an SWT Image through SWTGraphics and
 * dispose the graphics, the GC and the image in the reverse order of their creation. Fonts and
 * images come from Display.getDefault(), so a display must be available.
 */
package com.ibm.xtools.richtext.gef.internal.figures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.richtext.emf.HorizontalLine;
import com.ibm.xtools.richtext.emf.RichtextFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * Text, blocks and inline objects laid out in a page, and the caret and hit-testing answers
 * they give.
 */
class FlowLayoutTest {

	/**
	 * The page is 1000 pixels high so that height never limits layout; only the width controls
	 * wrapping.
	 */
	static FlowPage page(int width) {
		FlowPage page = new FlowPage();
		// Text is measured with this font, which child figures without a font of their own take
		// from their parent.
		page.setFont(Display.getDefault().getSystemFont());
		page.setBounds(new Rectangle(0, 0, width, 1000));
		return page;
	}

	static TextFlow text(String text) {
		TextFlow flow = new TextFlow();
		flow.setText(text);
		return flow;
	}

	/**
	 * Adds the block to the page and returns it, so tests can add further children or set borders
	 * on it.
	 */
	static BlockFlow block(FlowPage page, String text) {
		BlockFlow block = new BlockFlow();
		block.add(text(text));
		page.add(block);
		return block;
	}

	@Test
	void caretAndOffsetOnTheSecondLineOfAWrappedBlock() {
		FlowPage page = page(150);
		BlockFlow first = block(page, "First block."); //$NON-NLS-1$
		BlockFlow second = block(page,
			"alpha beta gamma delta epsilon zeta eta theta iota kappa"); //$NON-NLS-1$
		// The margin insets are top 8, left 20, bottom 0 and right 0, so the block's text starts
		// 20 pixels in and 8 pixels below the first block.
		second.setBorder(new MarginBorder(8, 20, 0, 0));
		TextFlow text = (TextFlow) second.getChildren().get(0);
		page.validate();

		// The second block starts below the first one, inside its margins.
		CaretInfo start = text.getCaretPlacement(0, false);
		assertEquals(20, start.getX());
		assertEquals(first.getBounds().bottom() + 8, start.getY());

		// A point at the left end of the second line hits the first word of that line.
		int secondBaseline = start.getBaseline() + start.getHeight();
		Point where = new Point(start.getX() + 1, secondBaseline);
		// getOffset takes the point in the text figure's own coordinates, so the absolute point is
		// converted first.
		text.translateToRelative(where);
		int offset = text.getOffset(where, new int[1], null);
		// The character before the offset is a space, so the hit lands at the start of a word.
		assertEquals(' ', text.getText().charAt(offset - 1));
		CaretInfo found = text.getCaretPlacement(offset, false);
		assertEquals(secondBaseline, found.getBaseline());
		assertEquals(20, found.getX());
	}

	@Test
	void paintListenerDrawsOverTheBlockInTheCoordinatesOfItsBounds() {
		Display display = Display.getDefault();
		FlowPage page = page(100);
		// Moves the page to (10, 10), replacing the bounds set by page(100).
		page.setBounds(new Rectangle(10, 10, 100, 60));
		BlockFlow block = block(page, "Hello"); //$NON-NLS-1$
		page.validate();
		// After the block paints, the listener fills a 2 by 2 red square at the origin of the
		// block's bounds.
		block.addPaintListener(new PaintListener.Stub() {
			public void post(FlowFigure figure, Graphics graphics) {
				graphics.setBackgroundColor(ColorConstants.red);
				graphics.fillRectangle(figure.getBounds().x, figure.getBounds().y, 2, 2);
			}
		});
		Image image = new Image(display, 120, 80);
		GC gc = new GC(image);
		SWTGraphics graphics = new SWTGraphics(gc);
		page.paint(graphics);
		graphics.dispose();
		gc.dispose();
		// The pixel data is copied out before the image is disposed.
		ImageData data = image.getImageData();
		image.dispose();
		// The block is at (0, 0) in the page, whose client area starts at (10, 10).
		assertEquals(new RGB(255, 0, 0), data.palette.getRGB(data.getPixel(10, 10)));
		// (1, 1) lies outside the page, so nothing paints it red.
		assertNotEquals(new RGB(255, 0, 0), data.palette.getRGB(data.getPixel(1, 1)));
	}

	@Test
	void flowBorderIsPaintedOncePerLineFragmentWithItsSide() {
		// At 40 pixels wide the text wraps, and the inline flow gets three line fragments, as the
		// three recorded sides show.
		FlowPage page = page(40);
		BlockFlow block = new BlockFlow();
		InlineFlow inline = new InlineFlow();
		TextFlow text = text("alpha beta gamma"); //$NON-NLS-1$
		inline.add(text);
		block.add(inline);
		page.add(block);
		final List<Integer> sides = new ArrayList<Integer>();
		final List<Integer> baselines = new ArrayList<Integer>();
		// Records the side of each painted fragment, and that fragment's baseline as its bottom
		// minus its box's descent.
		inline.setBorder(new AbstractFlowBorder() {
			public void paint(FlowFigure figure, Graphics g, Rectangle where, int side,
					FlowBox box) {
				sides.add(side);
				baselines.add(where.bottom() - box.getDescent());
			}
		});
		page.validate();
		Image image = new Image(Display.getDefault(), 60, 100);
		GC gc = new GC(image);
		SWTGraphics graphics = new SWTGraphics(gc);
		page.paint(graphics);
		graphics.dispose();
		gc.dispose();
		image.dispose();
		// The first fragment gets the left side, the middle one neither side and the last the
		// right side.
		assertEquals(Arrays.asList(SWT.LEFT, SWT.NONE, SWT.RIGHT), sides);
		// The page and block sit at (0, 0), so absolute caret positions are block positions.
		assertEquals(text.getCaretPlacement(0, false).getBaseline(), baselines.get(0).intValue());
		// Offset 11 is the start of "gamma" ("alpha " is 0 to 5, "beta " is 6 to 10), which is the
		// first character of the third fragment.
		assertEquals(text.getCaretPlacement(11, false).getBaseline(), baselines.get(2).intValue());
		inline.setBorder(null);
		assertEquals(null, inline.getBorder());
	}

	@Test
	void imageAdapterTakesTheModelSizeAndAnswersFromItsBox() {
		// The bitmap is 10 by 10, but the preferred size of 40 by 30 set below decides the layout
		// box.
		Image picture = new Image(Display.getDefault(), 10, 10);
		FlowPage page = page(300);
		BlockFlow block = block(page, "ab "); //$NON-NLS-1$
		ImageTypeFlowAdapter adapter = new ImageTypeFlowAdapter();
		adapter.setLayoutManager(new StackLayout());
		ResizableImageFigure image = new ResizableImageFigure(null);
		image.setImage(picture);
		image.setPreferredSize(40, 30);
		adapter.add(image);
		block.add(adapter);
		page.validate();
		// Disposed once layout is done; the assertions that follow use only geometry.
		picture.dispose();

		Rectangle box = adapter.getBounds();
		assertEquals(new Dimension(40, 30), box.getSize());
		// The baseline is the box's bottom, so the image stands on the line's baseline.
		assertEquals(box.bottom(), adapter.getBaseline());
		// Offset 1 is the position after the image, at the box's top right corner, with the
		// image's full height.
		CaretInfo after = adapter.getCaretPlacement(1, false);
		Point right = box.getTopRight();
		adapter.translateToAbsolute(right);
		assertEquals(right, new Point(after.getX(), after.getY()));
		assertEquals(30, after.getHeight());

		// The nearest offset is the right edge, 5 pixels away; a farther point then fails.
		Dimension proximity = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
		assertEquals(1, adapter.getOffset(new Point(box.right() + 5, box.y + 1), proximity));
		assertEquals(new Dimension(5, 0), proximity);
		assertEquals(-1, adapter.getOffset(new Point(box.x - 10, box.y), proximity));

		// A point above the box finds it going forward (down), not backward.
		Point above = new Point(box.x, box.y - 1);
		// Searching forward (down) from above the box finds offset 0; searching backward finds
		// nothing and returns -1.
		assertEquals(0, adapter.getLineOffset(above, true));
		assertEquals(-1, adapter.getLineOffset(above, false));
	}

	@Test
	void unsizedHorizontalLineTakesAWholeLine() {
		HorizontalLine model = RichtextFactory.eINSTANCE.createHorizontalLine();
		FlowPage page = page(200);
		BlockFlow block = block(page, "text"); //$NON-NLS-1$
		// The model has no size set, so the adapter takes the whole available width on a line of
		// its own.
		HorizontalLineFlowAdapter line = new HorizontalLineFlowAdapter(model);
		line.setLayoutManager(new StackLayout());
		block.add(line);
		page.validate();
		TextFlow text = (TextFlow) block.getChildren().get(0);
		assertTrue(line.getBounds().y >= text.getBounds().bottom());
		// The line spans the full page width of 200 at x 0 and is 2 pixels high.
		assertEquals(new Rectangle(0, line.getBounds().y, 200, 2), line.getBounds());
	}

	@Test
	void twoUnsizedHorizontalLinesKeepTheWidthOfTheViewportAtEachLayout() {
		FlowPage page = page(200);
		BlockFlow block = new BlockFlow();
		page.add(block);
		// Two unsized lines in one block, each with a RoundedRectangle child.
		for (int i = 0; i < 2; i++) {
			HorizontalLineFlowAdapter line = new HorizontalLineFlowAdapter(
				RichtextFactory.eINSTANCE.createHorizontalLine());
			line.setLayoutManager(new StackLayout());
			line.add(new RoundedRectangle());
			block.add(line);
		}
		Viewport viewport = new Viewport();
		viewport.setContents(page);
		viewport.setBounds(new Rectangle(0, 0, 200, 100));
		// The viewer's viewport gives its contents their width without a hint, or its own if
		// wider, at each layout; an edit lays it out again.
		viewport.validate();
		// A second layout, as after an edit, must keep the width that the first one gave.
		viewport.revalidate();
		viewport.validate();
		// Each line is still 200 wide, the width of the viewport and of the page.
		for (Object line : block.getChildren())
			assertEquals(200, ((IFigure) line).getBounds().width);
	}
}
