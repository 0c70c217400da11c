/*
 * Edit part for strikethrough text, drawn as an inline container whose border paints the strike.
 * The static refreshBorder gives any figure that border, and the instance version switches between
 * it and a debug-tagged one.
 */
package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.xtools.richtext.emf.StrikeThrough;
import com.ibm.xtools.richtext.gef.internal.figures.DebugTagBorder;
import com.ibm.xtools.richtext.gef.internal.figures.StrikeThroughBorder;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.ecore.EObject;

public class StrikeThroughEditPart extends InlineContainerPart<StrikeThrough> {

    public StrikeThroughEditPart(EObject model) {
        super(model);
    }

    public static final void refreshBorder(IFigure figure) {
        figure.setBorder(new StrikeThroughBorder());
    }

    protected void refreshBorder() {
        boolean debug = inDebugMode();
        // A border is replaced only when its type does not match the current mode, so repeated
        // refreshes keep the existing border.
        if (debug && !(getFigure().getBorder() instanceof DebugTagBorder)) {
            getFigure().setBorder(new DebugTagBorder(getDebugText(), new StrikeThroughBorder()));
        } else if (!debug && !(getFigure().getBorder() instanceof StrikeThroughBorder)) {
            refreshBorder(getFigure());
        }
    }

    protected String getDebugText() {
        return "del"; //$NON-NLS-1$
    }
}
