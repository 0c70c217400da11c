package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Anchor;
import org.eclipse.emf.common.util.URI;

/**
 * The implementation of the model class Anchor.
 */
public class AnchorImpl extends FlowContainerImpl implements Anchor {
	/**
	 * The feature name must match the model exactly. The compiler cannot check these string names.
	 */
	public URI getHref() {
		return (URI) get("href"); //$NON-NLS-1$
	}

	public void setHref(URI value) {
		set("href", value); //$NON-NLS-1$
	}

	public String getRel() {
		return (String) get("rel"); //$NON-NLS-1$
	}

	public void setRel(String value) {
		set("rel", value); //$NON-NLS-1$
	}
}
