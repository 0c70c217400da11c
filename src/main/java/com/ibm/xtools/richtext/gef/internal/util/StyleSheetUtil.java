package com.ibm.xtools.richtext.gef.internal.util;

import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.DocumentRoot;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.Style;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

/**
 * Helper class for finding fonts and the stylesheet information for the _base block model
 * 
 */
public class StyleSheetUtil
{

	/**
	 * Find appropriate font data for the given _base block type
	 * @param model the block whose class is used as the style key
	 * @return the font data, or <code>null</code> if no style matches
	 */
	public static FontData findFontData(BlockEntity model)
	{
		String clazz = model.getClazz();
		
		FontData fd = findFontData(model, clazz);
		
		if (fd != null)
		{
			return fd;
		}
		else
		{
			return null;
		}
	}

	public static FontData findFontData(BlockEntity bc, String styleKey)
	{
		// A null key is treated as an empty name so the equals test below still runs.
		if (styleKey == null)
		{
			styleKey = ""; //$NON-NLS-1$
		}
		DocumentRoot dr = findDocumentRoot(bc);
		if (dr != null)
		{
			Collection<Style> styles = dr.getStyles();
			for (Iterator<Style> iterator = styles.iterator(); iterator.hasNext();)
			{
				Style style = iterator.next();

				// A style matches only if its tag is the feature name of the block's class and its
				// name equals the key.
				if (style.getTag().equals(getName(bc.eClass())) && styleKey.equals(style.getName()))
				{
					String fontname = style.getFontName();
					int fontSize = style.getFontSize();
					// Bold and italic are added as bits onto the normal style.
					int fontStyle = SWT.NORMAL;
					if (style.isBold())
					{
						fontStyle |= SWT.BOLD;
					}
					if (style.isItalic())
					{
						fontStyle |= SWT.ITALIC;
					}
					return new FontData(fontname, fontSize, fontStyle);
				}
			}
		}
		return null;
	}

	/**
	 * Find the style with the given display name in this document
	 */
	public static Style findStyle(DocumentRoot dr, String displayName)
	{
		if (displayName == null)
			displayName = "";
		
		Collection<Style> styles = dr.getStyles();
		for (Iterator<Style> iterator = styles.iterator(); iterator.hasNext();)
		{
			Style style = iterator.next();
			// Unlike the other lookups, this compares the display name rather than the style name.
			if (style.getDisplayName().equals(displayName))
				return style;
		}
		return null;
	}

	/**
	 * Find appropriate stylesheet information for the given _base block type
	 * @param model the block whose class is used as the style key
	 * @return the style, or <code>null</code> if no style matches
	 */
	public static Style findStyle(BlockEntity model)
	{
		String clazz = model.getClazz();
		
		Style style = findStyle(model, clazz);
		
		if (style != null)
		{
			return style;
		}
		else
		{
			return null;
		}
	}

	public static Style findStyle(BlockEntity bc, String styleKey)
	{
		if (styleKey == null)
		{
			styleKey = ""; //$NON-NLS-1$
		}
		DocumentRoot dr = findDocumentRoot(bc);
		if (dr != null)
		{
			Collection<Style> styles = dr.getStyles();
			for (Iterator<Style> iterator = styles.iterator(); iterator.hasNext();)
			{
				Style style = iterator.next();
				// A non-empty class on the block matches a style by name alone, ahead of the tag
				// and key test.
				if (bc.getClazz() != null && !bc.getClazz().isEmpty() && style.getName().equals(bc.getClazz()))
					return style;					
				else if (style.getTag().equals(getName(bc.eClass())) && styleKey.equals(style.getName()))
				{
					return style;
				}
			}
		}
		return null;
	}

	private static DocumentRoot findDocumentRoot(EObject object)
	{
		// Climbs the containment chain; returns null for a block not attached to a document.
		while (object != null)
		{
			if (object instanceof DocumentRoot)
			{
				return (DocumentRoot) object;
			}
			object = object.eContainer();
		}

		return null;
	}

	private static String getName(EClass eclass)
	{
		// The tag is the name of the DocumentRoot feature typed by this class, or null if no
		// feature has that type.
		EList<EStructuralFeature> list = RichtextPackage.eINSTANCE.getDocumentRoot().getEStructuralFeatures();
		for (Iterator<EStructuralFeature> iterator = list.iterator(); iterator.hasNext();)
		{
			EStructuralFeature eStructuralFeature = iterator.next();
			if (eStructuralFeature.getEType() == eclass)
			{
				return eStructuralFeature.getName();
			}
		}
		return null;
	}
}
