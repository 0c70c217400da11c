/*
 * Checks that a ConvertNode edit swaps a paragraph in a body for a new node of the Heading1 class,
 * and that the paragraph's text run moves into that node. It then checks that rollback puts the
 * paragraph and its run back. A second apply must restore the same heading node that the first
 * apply built. The one edit object is reused across apply, rollback and apply, so the test relies
 * on it keeping the converted node between calls.
 */
package com.ibm.xtools.richtext.gef.internal.miniedits;

import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.paragraph;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.TextRun;

import org.junit.jupiter.api.Test;

/**
 * A block converted to a block of another class, undone and redone as a command does it.
 */
class ConvertNodeTest {

	@Test
	void applyAfterRollbackPutsBackTheSameConvertedNode() {
		TextRun text = run("title");
		Paragraph p = paragraph(text);
		Body body = RichtextFactory.eINSTANCE.createBody();
		// The paragraph needs a container, so that the edit has a slot in which to swap it.
		body.getChildren().add(p);
		ConvertNode edit = new ConvertNode(p, RichtextPackage.eINSTANCE.getHeading1());

		edit.apply();
		// Kept from the first apply because the final assertions compare by identity against it.
		FlowType heading = body.getChildren().get(0);
		assertEquals(RichtextPackage.eINSTANCE.getHeading1(), heading.eClass());
		assertSame(text, ((FlowContainer)heading).getChildren().get(0));

		edit.rollback();
		assertSame(p, body.getChildren().get(0));
		// assertSame: the run must be moved back into p, not replaced by a copy.
		assertSame(text, p.getChildren().get(0));

		edit.apply();
		// A freshly built heading of the right class would fail here; only the node from the first
		// apply passes.
		assertSame(heading, body.getChildren().get(0));
		assertSame(text, ((FlowContainer)heading).getChildren().get(0));
	}
}
