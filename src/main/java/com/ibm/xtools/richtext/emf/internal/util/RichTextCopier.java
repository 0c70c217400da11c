package com.ibm.xtools.richtext.emf.internal.util;

import com.ibm.xtools.richtext.emf.FlowType;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A copier for rich text nodes. Copies are made through the model's factory, which gives every
 * node a new id, and the originals' ids are not copied over it: edit parts are registered by id,
 * so a pasted copy must not share the id of the node it was copied from.
 */
public class RichTextCopier extends EcoreUtil.Copier {

	private static final long serialVersionUID = 1L;

	protected void copyAttribute(EAttribute eAttribute, EObject eObject, EObject copyEObject) {
		// Only the id of flow nodes is skipped; other attributes, and ids on objects that are not
		// FlowType, are copied as usual.
		if (eObject instanceof FlowType && "id".equals(eAttribute.getName())) //$NON-NLS-1$
			return;
		super.copyAttribute(eAttribute, eObject, copyEObject);
	}
}
