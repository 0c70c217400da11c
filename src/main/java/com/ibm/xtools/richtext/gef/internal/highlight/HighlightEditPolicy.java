package com.ibm.xtools.richtext.gef.internal.highlight;

import com.ibm.xtools.richtext.gef.internal.handles.ShapeDecorationLocator;
import com.ibm.xtools.richtext.gef.internal.requests.ExRequestConstants;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;

/**
 * Shows highlight feedback for the host: a translucent HighlightFigure, plus an image container on
 * the handle layer. The container is hidden while the host is the only, primary selection.
 */
public class HighlightEditPolicy
	extends GraphicalEditPolicy {
	
	/**
	 * The feedback figure for this policy
	 */
	protected HighlightFigure feedback = null;
	
	/**
	 *  The highlight image container.
	 */
	protected HighlightImageContainer imgContainer = null;
	
	/**
	 * The selection listener
	 */
	private EditPartListener selectionListener = null;

	/**
	 * Creates an instance
	 */
	public HighlightEditPolicy() {
		super();
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#activate()
	 */
	@Override
	public void activate() {
		super.activate();
		addSelectionListener();
	}
	
	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#deactivate()
	 */
	@Override
	public void deactivate() {
		removeSelectionListener();
		// Feedback and handle are removed only if they are attached; removing an unattached figure
		// from a layer would fail.
		if(feedback != null &&
				feedback.getParent() != null) {
				removeFeedback(feedback);
			
		}
		if (imgContainer != null 
				&& imgContainer.getParent() != null){
			removeHighlightHandle();
		}
		super.deactivate();
	}	
	
	/**
	 * True only when the part is primary-selected and is the only selected part in the viewer.
	 */
	protected boolean isSolePrimarySelection(EditPart part){
		if (part.getSelected() == EditPart.SELECTED_PRIMARY &&
				getHost().getViewer().getSelectedEditParts().size() == 1){
			return true;
		}
		else {
			return false;
		}
	}	

	/**
	 * Create the selection listener if necessary and register it on the host
	 */
	private void addSelectionListener() {
		if (selectionListener == null){
			selectionListener = new EditPartListener.Stub() {
				// Keeps the image container off the handle layer while the host is the sole
				// primary selection, presumably so it does not sit over the selection handles, and
				// puts it back otherwise. The parent checks prevent adding it twice or removing it
				// when absent.
				public void selectedStateChanged(EditPart editpart){
					if (isSolePrimarySelection(editpart)){
						if (imgContainer != null && imgContainer.getParent() != null){
							removeHighlightHandle();
						}
					}					
					else {
						if (imgContainer != null && imgContainer.getParent() == null){
							addHighlightHandle();
						}
					}
				}
			};	
		}
		getHost().addEditPartListener(selectionListener);
	}	

	private void removeSelectionListener() {
		getHost().removeEditPartListener(selectionListener);
	}

	/**
	 * Updates the feedback. Override to do your own thing.
	 * 
	 * @param request
	 *            The request that holds feedback data
	 */
	protected void updateFeedback(HighlightRequest request) {
		
		// addFeedback and addHighlightHandle run once for each positive highlight kind, and
		// without a parent check, so an attached figure can be added again.
		boolean atLeastOneIsHighlighted = false;
		for(Highlight h : Highlight.values()) {
			if(request.getHighlightInfo(h) > 0) {
				// The first call creates both the feedback and imgContainer; the updates below
				// depend on that.
				addFeedback(getFeedbackFigure());
				if (!isSolePrimarySelection(getHost())){
					addHighlightHandle();
				}
				atLeastOneIsHighlighted = true;
			}
		}
				
		if (imgContainer != null){
			imgContainer.updateHighlightImages(request);
		}
		
		if (feedback != null){
			feedback.updateHighlight(request);
		}
		
		// With every count at zero, both figures are detached and dropped, so the next highlight
		// builds fresh ones.
		if(!atLeastOneIsHighlighted) {
			if(feedback != null &&
				feedback.getParent() != null) {
				removeFeedback(feedback);
			}
			if (imgContainer != null 
					&& imgContainer.getParent() != null){
				removeHighlightHandle();
			}
			feedback = null;
			imgContainer = null;
		}
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#eraseSourceFeedback(org.eclipse.gef.Request)
	 */
	@Override
	public void eraseSourceFeedback(Request request) {
		// if it's a highlight feedback request then erase the feedback
		if(ExRequestConstants.REQ_HIGHLIGHT.equals(request.getType())) {
			// Same teardown as an all-zero update; it runs only for highlight requests.
			if(feedback!= null &&
				feedback.getParent() != null) {
				removeFeedback(feedback);
			}
			if (imgContainer != null 
					&& imgContainer.getParent() != null){
				removeHighlightHandle();
			}
			feedback = null;
			imgContainer = null;
		}
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#showSourceFeedback(org.eclipse.gef.Request)
	 */
	@Override
	public void showSourceFeedback(Request request) {
		if(ExRequestConstants.REQ_HIGHLIGHT.equals(request.getType())) {
			// The cast is valid only if every REQ_HIGHLIGHT request is a HighlightRequest.
			updateFeedback((HighlightRequest)request);
		}
	}

	/**
	 * Gets the feedback figure for this edit policy. Creates it if it does not
	 * yet exist. Override if you create or add your own feedback figure.
	 * 
	 * @return The feedback figure. Must not return null.
	 */
	protected IFigure getFeedbackFigure() {
		// do we already have a feedback figure
		if(this.feedback == null) {
			// create the feedback figure for this policy
			createFeedbackFigure();
		}
		return this.feedback;
	}

	/**
	 * Creates the feedback figure for this policy, overrride to allow
	 * a more specific kind of figure to handle the extra types of feedback
	 * (like labels).
	 * 
	 * @return The feedback figure
	 */
	protected IFigure createFeedbackFigure() {
		// create our feedback figure
		feedback = new HighlightFigure(getHostFigure());
		// the default operation uses the ShapePolygonFeedbackLocator on the
		// HighlightFigure
		feedback.setLocator(new ShapePolygonFeedbackLocator(getHostFigure()));
				
		// The container follows this feedback figure and is laid out next to the host figure by
		// the decoration locator.
		imgContainer = new HighlightImageContainer((GraphicalEditPart)getHost(), feedback);
		imgContainer.setLocator(new ShapeDecorationLocator(getHostFigure()));
		if (!isSolePrimarySelection(getHost())){
			addHighlightHandle();
		}
		// Also attaches the feedback here, so callers that then call addFeedback add it a second
		// time.
		this.addFeedback(feedback);
		return feedback;
	}

	protected void removeHighlightHandle(){
		// This layer is where the container is attached and detached as selection changes.
		this.getLayer(LayerConstants.HANDLE_LAYER).remove(imgContainer);
	}
	
	protected void addHighlightHandle(){
		this.getLayer(LayerConstants.HANDLE_LAYER).add(imgContainer);		
	}
	
}
