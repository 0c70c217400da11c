package com.ibm.xtools.richtext.gef.internal.find;

import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.paragraph;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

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
			f.select(run, 7, 7);
			new RichTextFindReplaceTarget(document, f.viewer).replaceAll("dog", "hotdog", true, false); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("a hotdog and a hotdoghotdog\n\n", document.toString()); //$NON-NLS-1$
			while (stack.canUndo())
				stack.undo();
			assertEquals("a dog and a dogdog\n\n", document.toString()); //$NON-NLS-1$
		} finally {
			f.dispose();
		}
	}
}
