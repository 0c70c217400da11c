package com.ibm.xtools.richtext.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import java.io.File;
import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * The example's setup on the sample document that ships with it.
 */
class RichTextExampleTest {

	@Test
	void sampleOpensWithAPartForEveryNodeOfTheBody() throws Exception {
		// The relative path resolves against the working directory, so the test must run from the
		// project root.
		File sample = new File("example/sample.html"); //$NON-NLS-1$
		// open needs a Display. The shell is disposed in finally so that a failure does not leave
		// it open.
		RichTextViewer viewer = RichTextExample.open(Display.getDefault(), sample);
		try {
			Body body = (Body)viewer.getContents().getModel();
			int images = 0;
			for (Iterator<EObject> i = body.eAllContents(); i.hasNext();) {
				EObject node = i.next();
				// Rows and columns are drawn by the parts of their table and cells.
				if (node instanceof TableRow || node instanceof TableColumn)
					continue;
				GraphicalEditPart part = (GraphicalEditPart)viewer.getEditPartRegistry().get(node);
				assertNotNull(part, node.eClass().getName());
				// A figure shows only when it and all its ancestors are visible.
				assertTrue(part.getFigure().isShowing(), node.eClass().getName());
				if (node instanceof ImageType) {
					images++;
					// The relative source is resolved against the sample's location.
					assertEquals(new File("example/sample.png").getAbsoluteFile(), //$NON-NLS-1$
						new File(((ImageType)node).getUri().toFileString()));
				}
			}
			// The sample holds exactly one image; a change to the sample needs this count changed.
			assertEquals(1, images);
		} finally {
			// Disposing the shell disposes the viewer's control with it.
			viewer.getControl().getShell().dispose();
		}
	}
}
