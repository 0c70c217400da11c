/*
 * Style is a dynamic EObject of the package's Style class. Every getter and setter reaches its
 * value through eGet or eSet, looking the feature up by its name, so values live in EMF's own
 * settings and each change sends a notification.
 */
package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.RGBColor;
import com.ibm.xtools.richtext.emf.Style;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * The implementation of the model class Style.
 */
public class StyleImpl extends DynamicEObjectImpl implements Style {
	/**
	 * Looks the class up through the registered package instance, so the package must be
	 * initialised before the first Style is created. The factory's reflective creation comes
	 * through this constructor.
	 */
	public StyleImpl() {
		super(RichtextPackageImpl.eClass("Style")); //$NON-NLS-1$
	}

	/**
	 * An unknown feature name gives a null feature, which eGet cannot handle, so each name here
	 * must match an attribute built for Style.
	 */
	private Object get(String feature) {
		return eGet(eClass().getEStructuralFeature(feature));
	}

	private void set(String feature, Object value) {
		eSet(eClass().getEStructuralFeature(feature), value);
	}

	public String getTag() {
		return (String) get("tag"); //$NON-NLS-1$
	}

	public void setTag(String value) {
		set("tag", value); //$NON-NLS-1$
	}

	public String getName() {
		return (String) get("name"); //$NON-NLS-1$
	}

	public void setName(String value) {
		set("name", value); //$NON-NLS-1$
	}

	public String getDisplayName() {
		return (String) get("displayName"); //$NON-NLS-1$
	}

	public void setDisplayName(String value) {
		set("displayName", value); //$NON-NLS-1$
	}

	public String getFontName() {
		return (String) get("fontName"); //$NON-NLS-1$
	}

	public void setFontName(String value) {
		set("fontName", value); //$NON-NLS-1$
	}

	/**
	 * Unboxes the Integer; a fontSize that was never set gives 0, since the attribute has no
	 * default literal.
	 */
	public int getFontSize() {
		return (Integer) get("fontSize"); //$NON-NLS-1$
	}

	public void setFontSize(int value) {
		set("fontSize", value); //$NON-NLS-1$
	}

	/**
	 * Unboxes the Boolean; a flag that was never set gives false. The same holds for italic and
	 * underline.
	 */
	public boolean isBold() {
		return (Boolean) get("bold"); //$NON-NLS-1$
	}

	public void setBold(boolean value) {
		set("bold", value); //$NON-NLS-1$
	}

	public boolean isItalic() {
		return (Boolean) get("italic"); //$NON-NLS-1$
	}

	public void setItalic(boolean value) {
		set("italic", value); //$NON-NLS-1$
	}

	public boolean isUnderline() {
		return (Boolean) get("underline"); //$NON-NLS-1$
	}

	public void setUnderline(boolean value) {
		set("underline", value); //$NON-NLS-1$
	}

	public RGBColor getFontColor() {
		return (RGBColor) get("fontColor"); //$NON-NLS-1$
	}

	public void setFontColor(RGBColor value) {
		set("fontColor", value); //$NON-NLS-1$
	}
}
