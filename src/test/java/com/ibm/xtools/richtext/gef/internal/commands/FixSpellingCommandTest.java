/*
 * Checks that a spelling correction runs as an undoable edit. A spell-check service and a marker
 * manager are built over the fixture's body, and the test waits for the first check before picking
 * the first reported mistake. It selects that mistake's range and runs the command with the first
 * proposal's text on the domain's command stack. The edit starts a new check that reports no
 * mistakes for the paragraph, and two undos bring back the old text. The finally block disposes
 * the markers before the service they were built on, then the fixture.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.paragraph;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.gef.internal.spelling.SpellCheckJobTest;
import com.ibm.xtools.richtext.gef.internal.spelling.SpellCheckService;
import com.ibm.xtools.richtext.gef.internal.spelling.SpellingMarkerManager;
import com.ibm.xtools.richtext.gef.internal.spelling.SpellingMistake;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * Fixing a marked spelling mistake with one of its proposals.
 */
class FixSpellingCommandTest {

	/**
	 * Reads the paragraph's whole text and trims it, so the new line that ends a block plays no
	 * part in the comparisons.
	 */
	static String text(Paragraph p) {
		StringBuilder sb = new StringBuilder();
		p.getText(sb, 0, p.getTextLength());
		return sb.toString().trim();
	}

	@Test
	void proposalReplacesTheMarkedWordAndUndoRestoresIt() throws InterruptedException {
		Display display = Display.getDefault();
		Paragraph p = paragraph(run("A good wrod here."));
		ViewerFixture f = new ViewerFixture(p);
		SpellCheckService service = new SpellCheckService(f.body);
		SpellingMarkerManager markers = new SpellingMarkerManager(service, f.viewer);
		try {
			// The first check has to report before the mistakes are read; otherwise
			// iterator().next() would find nothing.
			SpellCheckJobTest.waitForChecks(display);
			SpellingMistake mistake = service.getSpellingMistakes(p).iterator().next();
			// The host selects the marked word and offers the mistake's proposals.
			SelectionRange range = mistake.determineRange(f.viewer);
			f.viewer.setSelectionRange(range);
			assertSame(mistake, markers.getMistakeAt(range));

			CommandStack stack = f.domain.getCommandStack();
			stack.execute(new FixSpellingCommand(mistake.getProposals()[0].getDisplayString(), f.viewer));
			assertEquals("A good word here.", text(p));
			// The edit has the block checked again, and its mark goes.
			SpellCheckJobTest.waitForChecks(display);
			// Once no mistakes are left, the service returns null for the paragraph rather than an
			// empty collection.
			assertNull(service.getSpellingMistakes(p));
			assertNull(markers.getMistakeAt(f.viewer.getSelectionRange()));

			// The removal and the insertion are undone one after the other.
			stack.undo();
			stack.undo();
			assertEquals("A good wrod here.", text(p));
		} finally {
			markers.dispose();
			service.dispose();
			f.dispose();
		}
	}
}
