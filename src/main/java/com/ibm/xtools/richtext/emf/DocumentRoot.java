package com.ibm.xtools.richtext.emf;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The root of a document: its style sheet and its body. Its class has a feature per block tag.
 */
public interface DocumentRoot extends EObject {
	/**
	 * A many-valued containment feature, so this is the live list. Changing it changes the
	 * document.
	 */
	EList<Style> getStyles();

	Body getBody();

	void setBody(Body value);
}
