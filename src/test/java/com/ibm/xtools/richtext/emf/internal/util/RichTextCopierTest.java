/*
 * Checks that RichTextCopier copies a paragraph deeply: text and span attributes carry over, each
 * copy gets a fresh non-null id, and the copier can look up the copy of each original node.
 */
package com.ibm.xtools.richtext.emf.internal.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RGBColor;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.Span;
import com.ibm.xtools.richtext.emf.TextRun;

import org.junit.jupiter.api.Test;

/**
 * Copying model nodes for the clipboard.
 */
class RichTextCopierTest {

	@Test
	void copiesKeepContentAndAttributesButGetNewIds() {
		RichtextFactory f = RichtextFactory.eINSTANCE;
		TextRun run = f.createTextRun();
		run.setText("red");
		Span span = f.createSpan();
		span.eSet(RichtextPackage.Literals.SPAN__FONT_COLOR, new RGBColor(255, 0, 0));
		span.getChildren().add(run);
		Paragraph p = f.createParagraph();
		p.getChildren().add(span);

		// The copier maps each original to its copy, which is what get(run) reads back after copy.
		RichTextCopier copier = new RichTextCopier();
		Paragraph copy = (Paragraph) copier.copy(p);

		Span spanCopy = (Span) copy.getChildren().get(0);
		TextRun runCopy = (TextRun) spanCopy.getChildren().get(0);
		assertSame(runCopy, copier.get(run));
		assertEquals("red", runCopy.getText());
		assertEquals(new RGBColor(255, 0, 0), spanCopy.getFontColor());
		// Edit parts are registered by id, so a copy must not share its original's.
		assertNotNull(runCopy.getId());
		// The id is compared on the run and on the root, since both are copied nodes.
		assertNotEquals(run.getId(), runCopy.getId());
		assertNotEquals(p.getId(), copy.getId());
	}
}
