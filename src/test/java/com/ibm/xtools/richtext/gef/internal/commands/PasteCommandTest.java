package com.ibm.xtools.richtext.gef.internal.commands;

import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.paragraph;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * Pasting HTML from the clipboard through the paste command, as a paste action runs it.
 */
class PasteCommandTest {

	/**
	 * Pastes into "ab" with the caret between the two letters. Returns the body's whole text, with
	 * every block's line ends.
	 */
	static String paste(String html, String text) {
		TextRun target = run("ab"); //$NON-NLS-1$
		ViewerFixture f = new ViewerFixture(paragraph(target));
		Clipboard clipboard = new Clipboard(Display.getDefault());
		try {
			// Both flavours are offered, so the command can fall back to plain text when the HTML
			// gives nothing.
			clipboard.setContents(new Object[] { html, text },
				new Transfer[] { HTMLTransfer.getInstance(), TextTransfer.getInstance() });
			// Offset 1 in "ab" is the paste point, so "a" and "b" end up on either side of the
			// pasted content.
			f.select(target, 1, 1);
			f.domain.getCommandStack().execute(new PasteCommand(f.viewer));
			Body body = f.body;
			StringBuilder sb = new StringBuilder();
			body.getText(sb, 0, body.getTextLength());
			return sb.toString();
		} finally {
			clipboard.dispose();
			f.dispose();
		}
	}

	@Test
	void malformedHtmlPastesItsBlocksAndEmptyHtmlFallsBackToText() {
		// The unclosed paragraph is read as a block of its own, inserted where the block is split.
		assertEquals("a\nnew\nb\n\n", paste("<p><b>new", "new")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A fragment holding no content gives no blocks: the plain text is pasted instead.
		assertEquals("aXb\n\n", paste("<!-- nothing -->", "X")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
