package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.xtools.richtext.emf.LineBreak;
import com.ibm.xtools.richtext.gef.internal.figures.DebugTagBorder;
import com.ibm.xtools.richtext.gef.internal.figures.ExUnderlineBorder;
import com.ibm.xtools.richtext.gef.internal.figures.FlowBorder;

import org.eclipse.emf.ecore.EObject;

/**
 * The EditPart associated with the model {@link LineBreak} object
 */
public class LineBreakPart extends AbstractFlowLeafPart<LineBreak> {

	/**
	 * @param model Model instance for this EditPart
	 */
	public LineBreakPart(EObject model) {
		// Line breaks use the default leaf behaviour; only the debug border differs.
		super(model);
	}
	
	/**
	 * @see com.ibm.xtools.richtext.gef.internal.editparts.AbstractFlowLeafPart#createDebugBorder()
	 */
	protected FlowBorder createDebugBorder() {
		return new DebugTagBorder("br", new ExUnderlineBorder()); //$NON-NLS-1$
	}
}
