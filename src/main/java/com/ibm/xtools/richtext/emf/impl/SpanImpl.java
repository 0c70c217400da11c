/*
 * Reads a span's six style attributes through a shared list of names, tells whether any of them is
 * set, and collects the leaves below the span in document order.
 */
package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.RGBColor;
import com.ibm.xtools.richtext.emf.Span;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;

/**
 * The implementation of the model class Span.
 */
public class SpanImpl extends FlowContainerImpl implements Span {
	/**
	 * The order of this array fixes the indices used by the getters below. The names must match
	 * the attributes declared for Span in RichtextPackageImpl.build.
	 */
	private static final String[] STYLES = { "fontHeight", "fontName", "fontColor", "backgroundColor", "fontWeight", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"textDecoration" }; //$NON-NLS-1$

	/**
	 * The value is unboxed, so fontHeight is never null; one that was never set gives the type's
	 * default, 0.
	 */
	public int getFontHeight() {
		return (Integer) get(STYLES[0]);
	}

	public String getFontName() {
		return (String) get(STYLES[1]);
	}

	public RGBColor getFontColor() {
		return (RGBColor) get(STYLES[2]);
	}

	public RGBColor getBackgroundColor() {
		return (RGBColor) get(STYLES[3]);
	}

	public String getFontWeight() {
		return (String) get(STYLES[4]);
	}

	public String getTextDecoration() {
		return (String) get(STYLES[5]);
	}

	/**
	 * HTMLReader calls this to leave out a Span when a CSS declaration list set none of these
	 * attributes.
	 */
	public boolean hasStyleSet() {
		for (String style : STYLES)
			if (eIsSet(eClass().getEStructuralFeature(style)))
				return true;
		return false;
	}

	/**
	 * eAllContents walks the subtree in pre-order and leaves out the span itself, so leaves inside
	 * nested containers are collected too, in reading order.
	 */
	public List<FlowLeaf> getAllLeafNodes() {
		List<FlowLeaf> leaves = new ArrayList<FlowLeaf>();
		for (TreeIterator<EObject> i = eAllContents(); i.hasNext();) {
			EObject node = i.next();
			if (node instanceof FlowLeaf)
				leaves.add((FlowLeaf) node);
		}
		return leaves;
	}
}
