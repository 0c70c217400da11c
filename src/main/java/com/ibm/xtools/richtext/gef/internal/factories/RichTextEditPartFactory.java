/*
 * Maps a rich text model object to the GEF edit part that displays it, by testing its type against
 * a fixed sequence and returning a new part for the first match. Each call builds a fresh part
 * around the same model object, and the factory keeps no state between calls.
 */
package com.ibm.xtools.richtext.gef.internal.factories;

import com.ibm.xtools.richtext.emf.Anchor;
import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.Bold;
import com.ibm.xtools.richtext.emf.HorizontalLine;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.Italics;
import com.ibm.xtools.richtext.emf.LineBreak;
import com.ibm.xtools.richtext.emf.ListItem;
import com.ibm.xtools.richtext.emf.Span;
import com.ibm.xtools.richtext.emf.StrikeThrough;
import com.ibm.xtools.richtext.emf.Subscript;
import com.ibm.xtools.richtext.emf.Superscript;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.emf.Underline;
import com.ibm.xtools.richtext.gef.internal.editparts.AnchorEditPart;
import com.ibm.xtools.richtext.gef.internal.editparts.BlockContainerPart;
import com.ibm.xtools.richtext.gef.internal.editparts.BodyEditPart;
import com.ibm.xtools.richtext.gef.internal.editparts.FontStyleEditPart;
import com.ibm.xtools.richtext.gef.internal.editparts.HorizontalLineEditPart;
import com.ibm.xtools.richtext.gef.internal.editparts.ImageTypePart;
import com.ibm.xtools.richtext.gef.internal.editparts.InlineContainerPart;
import com.ibm.xtools.richtext.gef.internal.editparts.LineBreakPart;
import com.ibm.xtools.richtext.gef.internal.editparts.ListItemEditPart;
import com.ibm.xtools.richtext.gef.internal.editparts.StrikeThroughEditPart;
import com.ibm.xtools.richtext.gef.internal.editparts.TableDataPart;
import com.ibm.xtools.richtext.gef.internal.editparts.TablePart;
import com.ibm.xtools.richtext.gef.internal.editparts.TextRunPart;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Creates the edit part of each rich text model object. Table rows and columns
 * get none: the cells are children of the table part.
 */
public class RichTextEditPartFactory implements EditPartFactory {

	/**
	 * The order of checks matters: the more specific types must be tested
	 * before BlockEntity.
	 * 
	 * @return the part, or null for a model object that has none
	 */
	public EditPart createEditPart(EditPart context, Object model) {
		// The cast comes before any test, so a non-EObject model fails here with a
		// ClassCastException. A null model passes the cast, fails every instanceof test and
		// reaches the final null.
		EObject m = (EObject)model;
		if (model instanceof LineBreak)
			return new LineBreakPart(m);
		if (model instanceof TextRun)
			return new TextRunPart(m);
		// These five inline styles share one part class. StrikeThrough and Underline are tested
		// later and get parts of their own.
		if (model instanceof Bold || model instanceof Italics || model instanceof Span
				|| model instanceof Subscript || model instanceof Superscript)
			return new FontStyleEditPart(m);
		if (model instanceof Body)
			return new BodyEditPart(m);
		if (model instanceof ListItem)
			return new ListItemEditPart(m);
		if (model instanceof Table)
			return new TablePart(m);
		if (model instanceof TableData)
			return new TableDataPart(m);
		// This is the catch-all for blocks. Any BlockEntity not matched by an earlier test gets
		// the generic container part. A BlockEntity subtype tested below this line would never be
		// reached.
		if (model instanceof BlockEntity)
			return new BlockContainerPart(m);
		if (model instanceof Anchor)
			return new AnchorEditPart(m);
		if (model instanceof ImageType)
			return new ImageTypePart(m);
		if (model instanceof StrikeThrough)
			return new StrikeThroughEditPart(m);
		// Underline has no dedicated part and uses the generic inline container.
		if (model instanceof Underline)
			return new InlineContainerPart(m);
		if (model instanceof HorizontalLine)
			return new HorizontalLineEditPart(m);
		// An unmatched type, such as a table row or column, ends up here.
		return null;
	}
}
