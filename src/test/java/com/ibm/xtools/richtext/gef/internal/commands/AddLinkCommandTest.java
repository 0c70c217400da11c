/*
 * Checks AddLinkCommand run on a ViewerFixture's command stack. One test removes a link by giving
 * an empty href over its text and then undoes that. The other links one word in the middle of a
 * run and then undoes that. Each test disposes its fixture in finally, even when an assertion
 * fails.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.paragraph;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.xtools.richtext.emf.Anchor;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture;

import org.eclipse.emf.common.util.URI;
import org.eclipse.gef.commands.CommandStack;
import org.junit.jupiter.api.Test;

/**
 * Links edited through the command stack.
 */
class AddLinkCommandTest {

	@Test
	void unlinkingKeepsTheTextAndUndoPutsTheLinkBack() {
		TextRun text = run("site");
		Anchor anchor = RichtextFactory.eINSTANCE.createAnchor();
		anchor.setHref(URI.createURI("http://example.org")); //$NON-NLS-1$
		anchor.getChildren().add(text);
		Paragraph p = paragraph(run("see "), anchor);
		ViewerFixture f = new ViewerFixture(p);
		try {
			CommandStack stack = f.domain.getCommandStack();
			// The selection is inside the anchor's run, and the href is empty. The anchor is
			// replaced by a plain run "site", so p still has 2 children: "see " and "site".
			stack.execute(new AddLinkCommand(f.select(text, 1, 1), "", "site")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(2, p.getChildren().size());
			assertEquals("site", ((TextRun) p.getChildren().get(1)).getText()); //$NON-NLS-1$

			stack.undo();
			// Undo puts back the same Anchor object, not a copy, with its run still inside.
			assertSame(anchor, p.getChildren().get(1));
			assertEquals(2, p.getChildren().size());
			assertEquals("site", ((TextRun) anchor.getChildren().get(0)).getText()); //$NON-NLS-1$
		} finally {
			f.dispose();
		}
	}

	@Test
	void linkingAWordInsideAParagraphPutsTheLinkAmongItsText() {
		TextRun text = run("Hello world here"); //$NON-NLS-1$
		Paragraph p = paragraph(text);
		ViewerFixture f = new ViewerFixture(p);
		try {
			CommandStack stack = f.domain.getCommandStack();
			// Offsets 6 to 11 cover "world". The run is split at both ends, so p gets "Hello ", an
			// Anchor holding "world", and " here".
			stack.execute(new AddLinkCommand(f.select(text, 6, 11), "http://example.org/", null)); //$NON-NLS-1$
			assertEquals(3, p.getChildren().size());
			assertEquals("Hello ", ((TextRun) p.getChildren().get(0)).getText()); //$NON-NLS-1$
			assertEquals("world", ((TextRun) ((Anchor) p.getChildren().get(1)).getChildren().get(0)).getText()); //$NON-NLS-1$
			assertEquals(" here", ((TextRun) p.getChildren().get(2)).getText()); //$NON-NLS-1$

			stack.undo();
			// Undo leaves one run with the full text again, not three runs side by side.
			assertEquals(1, p.getChildren().size());
			assertEquals("Hello world here", ((TextRun) p.getChildren().get(0)).getText()); //$NON-NLS-1$
		} finally {
			f.dispose();
		}
	}
}
