package com.ibm.xtools.richtext.gef.internal.find;

import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.paragraph;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.emf.impl.DocumentString;
import com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture;

import org.eclipse.gef.commands.CommandStack;
import org.junit.jupiter.api.Test;

/**
 * Find and replace over the document shown in a viewer, as a find/replace dialog drives it.
 */
class RichTextFindReplaceTargetTest {

	@Test
	void replaceAllReplacesEachMatchOnceAndUndoes() {
		TextRun run = run("a dog and a dogdog"); //$NON-NLS-1$
		ViewerFixture f = new ViewerFixture(paragraph(run));
		try {
			DocumentString document = new DocumentString(f.body);
			CommandStack stack = f.domain.getCommandStack();
			// A replacement replaced again would grow the text without end: fail instead.
			stack.addCommandStackListener(e -> assertFalse(document.toString().contains("hothot"))); //$NON-NLS-1$
			// The caret sits inside "and", yet the match before it must still be replaced.
			f.select(run, 7, 7);
			new RichTextFindReplaceTarget(document, f.viewer).replaceAll("dog", "hotdog", true, false); //$NON-NLS-1$ //$NON-NLS-2$
			// The two trailing newlines belong to the document string and are the same before and
			// after.
			assertEquals("a hotdog and a hotdoghotdog\n\n", document.toString()); //$NON-NLS-1$
			// Undo runs until the stack is empty, so every command replaceAll pushed is undone.
			while (stack.canUndo())
				stack.undo();
			assertEquals("a dog and a dogdog\n\n", document.toString()); //$NON-NLS-1$
		} finally {
			f.dispose();
		}
	}

	@Test
	void wholeWordsAreFoundAtTheEdgesAndBesidePunctuationAndAMissingPhraseWithoutASelection() {
		// "dog" is at 0 and 12; the one inside "hotdog" at 8 is not a whole word.
		TextRun run = run("dog, hotdog dog"); //$NON-NLS-1$
		ViewerFixture f = new ViewerFixture(paragraph(run));
		try {
			RichTextFindReplaceTarget target = new RichTextFindReplaceTarget(new DocumentString(f.body), f.viewer);
			f.select(run, 0, 0);
			// At the start of the document, before a comma, and before the end of the block.
			for (int start : new int[] {0, 12, 0}) {
				assertTrue(target.findString("dog", true, true, true)); //$NON-NLS-1$
				assertEquals(start, f.viewer.getSelectionRange().begin.offset);
				assertEquals(start + 3, f.viewer.getSelectionRange().end.offset);
			}

			f.viewer.setSelectionRange(null);
			assertFalse(target.findString("cat", true, true, false)); //$NON-NLS-1$
			// A failed search with no selection leaves no selection.
			assertNull(f.viewer.getSelectionRange());
		} finally {
			f.dispose();
		}
	}
}
