package com.ibm.xtools.richtext.emf;

import com.ibm.xtools.richtext.emf.impl.RichtextPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The package of the rich text document model: its classes, data types and features.
 */
public interface RichtextPackage extends EPackage {
	String eNAME = "richtext"; //$NON-NLS-1$

	/**
	 * The namespace URI names this package in EMF's package registry and in saved documents.
	 * Changing it changes how stored documents refer to the model.
	 */
	String eNS_URI = "http:///com/ibm/xtools/richtext.ecore"; //$NON-NLS-1$

	String eNS_PREFIX = "richtext"; //$NON-NLS-1$

	/**
	 * Set when this interface is first loaded. Literals reads it, so the package is initialised
	 * before any Literals constant is resolved.
	 */
	RichtextPackage eINSTANCE = RichtextPackageImpl.init();

	/** @return the class of the document root, with one feature per block tag */
	EClass getDocumentRoot();

	EClass getParagraph();

	EClass getHeading1();

	EClass getHeading2();

	EClass getHeading3();

	EClass getHeading4();

	EClass getHeading5();

	EClass getHeading6();

	EClass getSubscript();

	EClass getSuperscript();

	/**
	 * The classes and features of the model.
	 */
	interface Literals {
		/**
		 * Some constants come from eINSTANCE getters and others from RichtextPackageImpl by name.
		 * All are resolved when Literals is first used.
		 */
		EClass PARAGRAPH = eINSTANCE.getParagraph();

		/**
		 * Each string must match a model class name exactly. FlowTypeImpl finds classes the same
		 * way, by the implementation's simple name minus "Impl".
		 */
		EClass ANCHOR = RichtextPackageImpl.eClass("Anchor"); //$NON-NLS-1$

		EClass SPAN = RichtextPackageImpl.eClass("Span"); //$NON-NLS-1$

		EClass BOLD = RichtextPackageImpl.eClass("Bold"); //$NON-NLS-1$

		EClass ITALICS = RichtextPackageImpl.eClass("Italics"); //$NON-NLS-1$

		EClass UNDERLINE = RichtextPackageImpl.eClass("Underline"); //$NON-NLS-1$

		EClass STRIKE_THROUGH = RichtextPackageImpl.eClass("StrikeThrough"); //$NON-NLS-1$

		EClass SUBSCRIPT = eINSTANCE.getSubscript();

		EClass SUPERSCRIPT = eINSTANCE.getSuperscript();

		EClass ORDERED_LIST = RichtextPackageImpl.eClass("OrderedList"); //$NON-NLS-1$

		EClass UNORDERED_LIST = RichtextPackageImpl.eClass("UnorderedList"); //$NON-NLS-1$

		/**
		 * Features are looked up by owning class and name. Alignment belongs to BlockEntity, so
		 * this one feature serves every block.
		 */
		EAttribute BLOCK_ENTITY__ALIGNMENT = RichtextPackageImpl.feature("BlockEntity", "alignment"); //$NON-NLS-1$ //$NON-NLS-2$

		EAttribute LINK__HREF = RichtextPackageImpl.feature("Link", "href"); //$NON-NLS-1$ //$NON-NLS-2$

		EAttribute SPAN__FONT_HEIGHT = RichtextPackageImpl.feature("Span", "fontHeight"); //$NON-NLS-1$ //$NON-NLS-2$

		EAttribute SPAN__FONT_NAME = RichtextPackageImpl.feature("Span", "fontName"); //$NON-NLS-1$ //$NON-NLS-2$

		EAttribute SPAN__FONT_COLOR = RichtextPackageImpl.feature("Span", "fontColor"); //$NON-NLS-1$ //$NON-NLS-2$

		EAttribute SPAN__BACKGROUND_COLOR = RichtextPackageImpl.feature("Span", "backgroundColor"); //$NON-NLS-1$ //$NON-NLS-2$

		EAttribute TABLE_DATA__BACKGROUND_COLOR = RichtextPackageImpl.feature("TableData", "backgroundColor"); //$NON-NLS-1$ //$NON-NLS-2$

		EAttribute TEXT_RUN__TEXT = RichtextPackageImpl.feature("TextRun", "text"); //$NON-NLS-1$ //$NON-NLS-2$

		EAttribute IMAGE_TYPE__WIDTH = RichtextPackageImpl.feature("ImageType", "width"); //$NON-NLS-1$ //$NON-NLS-2$

		EAttribute IMAGE_TYPE__HEIGHT = RichtextPackageImpl.feature("ImageType", "height"); //$NON-NLS-1$ //$NON-NLS-2$

		EAttribute HORIZONTAL_LINE__WIDTH = RichtextPackageImpl.feature("HorizontalLine", "width"); //$NON-NLS-1$ //$NON-NLS-2$

		EAttribute HORIZONTAL_LINE__HEIGHT = RichtextPackageImpl.feature("HorizontalLine", "height"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
