/*
 * Backs the document root with a dynamic EMF object of the package's DocumentRoot class, and reads
 * and writes its styles and body through features looked up by name.
 */
package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.DocumentRoot;
import com.ibm.xtools.richtext.emf.Style;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * The implementation of the model class DocumentRoot.
 */
public class DocumentRootImpl extends DynamicEObjectImpl implements DocumentRoot {
	public DocumentRootImpl() {
		super(RichtextPackageImpl.eClass("DocumentRoot")); //$NON-NLS-1$
	}

	@SuppressWarnings("unchecked")
	public EList<Style> getStyles() {
		// eGet on a many-valued feature returns the object's own list, so adding to it changes
		// this root.
		return (EList<Style>) eGet(eClass().getEStructuralFeature("styles")); //$NON-NLS-1$
	}

	public Body getBody() {
		return (Body) eGet(eClass().getEStructuralFeature("body")); //$NON-NLS-1$
	}

	public void setBody(Body value) {
		eSet(eClass().getEStructuralFeature("body"), value); //$NON-NLS-1$
	}
}
