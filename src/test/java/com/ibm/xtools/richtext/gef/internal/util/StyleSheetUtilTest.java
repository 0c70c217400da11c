/*
 * Builds a document root with two styles for the tag "p", one named and one unnamed, and a body
 * holding a paragraph with a null class. findStyle must then return the unnamed style. The named
 * style is added first, so taking the first style that matches the tag would pick the wrong one.
 */
package com.ibm.xtools.richtext.gef.internal.util;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.DocumentRoot;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.Style;

import org.junit.jupiter.api.Test;

/**
 * The style sheet lookup for a block in a document with styles.
 */
class StyleSheetUtilTest {

	@Test
	void blockWithoutAClassFindsTheStyleOfItsTag() {
		RichtextFactory factory = RichtextFactory.eINSTANCE;
		DocumentRoot root = factory.createDocumentRoot();
		Style named = factory.createStyle();
		named.setTag("p"); //$NON-NLS-1$
		named.setName("note"); //$NON-NLS-1$
		Style plain = factory.createStyle();
		plain.setTag("p"); //$NON-NLS-1$
		root.getStyles().add(named);
		root.getStyles().add(plain);
		Body body = factory.createBody();
		root.setBody(body);
		Paragraph p = factory.createParagraph();
		body.getChildren().add(p);

		// With no class, the test expects the unnamed style for the tag to win over the named
		// style for the same tag.
		p.setClazz(null);
		assertSame(plain, StyleSheetUtil.findStyle(p));
	}
}
