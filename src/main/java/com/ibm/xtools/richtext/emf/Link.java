package com.ibm.xtools.richtext.emf;

import org.eclipse.emf.common.util.URI;

/**
 * Inline content that links to a URI.
 */
public interface Link extends MixedContainer {
	/**
	 * The link target. Anchor adds rel, and AnchorImpl stores both as named features.
	 */
	URI getHref();

	void setHref(URI value);
}
