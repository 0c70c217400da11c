package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.xtools.richtext.emf.MixedContainer;
import com.ibm.xtools.richtext.gef.internal.figures.DebugTagBorder;
import com.ibm.xtools.richtext.gef.internal.figures.ExUnderlineBorder;
import com.ibm.xtools.richtext.gef.internal.figures.InlineFlow;
import com.ibm.xtools.richtext.gef.internal.requests.CaretRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SearchResult;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.ecore.EObject;

/**
 * Edit part for an inline container, drawn as an InlineFlow with an underline border.
 */
public class InlineContainerPart<TEObject extends MixedContainer>
        extends FlowContainerPart<TEObject> {

	public InlineContainerPart(EObject model) {
		super(model);
	}

	/**
	 * Create the figure associated with this edit part.
	 * 
	 * @return the instance of the figure
	 */
	@Override
    protected IFigure createFigure() {
		return createFig();
	}

	/**
	 * Create an inline flow, useful for other Edit Parts that "borrow" this Edit Part's concept
	 * of drawing the figure.
	 * @return An instance of {@link InlineFlow}
	 */
	protected static IFigure createFig() {
		return new InlineFlow();
	}

	protected String getDebugText()
	{
		return "u"; //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart#getTextLocation(com.ibm.xtools.richtext.gef.internal.requests.CaretRequest,
	 *      com.ibm.xtools.richtext.gef.internal.tools.SearchResult)
	 */
	public void getTextLocation(CaretRequest request, SearchResult result) {
		/*
		 * Perform the non-recursive search as it's parent since there is no need for additional
		 * policies.
		 */
		if (!request.isRecursive && (
		        request.getType() == CaretRequest.LINE_BOUNDARY ||
		        request.getType() == CaretRequest.ROW)) {
			// The reference is set to the start when going forward, or the end when going back, so
			// the parent searches from this container's edge.
			request.setReferenceTextLocation(this,
			        request.isForward ? 0 : getLength());
			getTextParent().getTextLocation(request, result);
			return;
		}
		super.getTextLocation(request, result);
	}
	
	static public void refreshBorder(IFigure figure) {
		if(!(figure.getBorder() instanceof ExUnderlineBorder)) {
			figure.setBorder(new ExUnderlineBorder());
		}		
	}
	
	protected void refreshBorder() {
		boolean debug = inDebugMode();
		// In debug mode the tag border wraps an underline border, so the underline stays visible.
		if(debug && !(getFigure().getBorder() instanceof DebugTagBorder)) {
			getFigure().setBorder(new DebugTagBorder(getDebugText(), new ExUnderlineBorder()));
		} else if(!debug) {
			refreshBorder(getFigure());
		}		
	}
	
	/**
	 * Updates the figure to match changes in the model
	 */
	@Override
    protected void refreshVisuals() {
		super.refreshVisuals();
		refreshBorder();
	}
}
