/*
 * Spell-checks a paragraph containing one misspelt word and attaches a SpellingMarkerManager to
 * the viewer. It then prints the control into an image and scans the baseline band for red pixels.
 * Every red pixel there must fall between the caret positions at the start and end of "wrod", and
 * at least one must exist. The manager, service and fixture are disposed in finally, in reverse
 * order of creation.
 */
package com.ibm.xtools.richtext.gef.internal.spelling;

import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.paragraph;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.figures.CaretInfo;
import com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * The markers that the checked mistakes get in a viewer.
 */
class SpellingMarkerManagerTest {

	@Test
	void squiggleIsDrawnUnderTheMistakeOnly() throws InterruptedException {
		Display display = Display.getDefault();
		TextRun run = run("A good wrod here.");
		ViewerFixture f = new ViewerFixture(paragraph(run));
		SpellCheckService service = new SpellCheckService(f.body);
		SpellingMarkerManager markers = new SpellingMarkerManager(service, f.viewer);
		try {
			// Joins the job and drains the display queue, so the markers exist before the control
			// is printed.
			SpellCheckJobTest.waitForChecks(display);
			Control control = f.viewer.getControl();
			Point size = control.getSize();
			Image image = new Image(display, size.x, size.y);
			GC gc = new GC(image);
			// print draws the control as it currently looks, markers included, into the image's
			// GC.
			control.print(gc);
			gc.dispose();
			ImageData data = image.getImageData();
			image.dispose();

			// "A good wrod here.": offset 7 is the "w" (A=0, space=1, good=2..5, space=6) and
			// offset 11 is the space after the "d".
			CaretInfo start = f.part(run).getCaretPlacement(7, false);
			CaretInfo end = f.part(run).getCaretPlacement(11, true);
			int red = 0;
			for (int x = 0; x < size.x; x++) {
				// The squiggle lies on the baseline and the two rows below it.
				for (int y = start.getBaseline(); y <= start.getBaseline() + 2; y++) {
					// The palette turns the raw pixel value into an RGB, whether the image data is
					// indexed or direct.
					RGB rgb = data.palette.getRGB(data.getPixel(x, y));
					// Loose thresholds accept strongly red pixels, including blended ones, while
					// rejecting black text and a white background.
					if (rgb.red > 180 && rgb.green < 100 && rgb.blue < 100) {
						red++;
						assertTrue(x >= start.getX() && x <= end.getX(), "red at " + x); //$NON-NLS-1$
					}
				}
			}
			// Without this, an image with no squiggle at all would pass the loop.
			assertTrue(red > 0);
		} finally {
			markers.dispose();
			service.dispose();
			f.dispose();
		}
	}
}
