package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.icu.text.BreakIterator;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.HorizontalLine;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.gef.internal.commands.SetStructuralFeatureCommand;
import com.ibm.xtools.richtext.gef.internal.editpolicies.ResizeImageEditPolicy;
import com.ibm.xtools.richtext.gef.internal.figures.CaretInfo;
import com.ibm.xtools.richtext.gef.internal.figures.DebugTagBorder;
import com.ibm.xtools.richtext.gef.internal.figures.FlowAdapter;
import com.ibm.xtools.richtext.gef.internal.figures.HorizontalLineFlowAdapter;
import com.ibm.xtools.richtext.gef.internal.figures.ImageTypeFlowAdapter;
import com.ibm.xtools.richtext.gef.internal.handles.HandleKit;
import com.ibm.xtools.richtext.gef.internal.handles.ResizeHandle;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.requests.CaretRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SearchResult;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.DragEditPartsTracker;

/**
 * This model part is the controller for a Horizontal line in the RichText model
 */
public class HorizontalLineEditPart<TEObject extends HorizontalLine>
    extends FlowTypePart<TEObject>
{
	
	/** the image figure, child of flow adapter */
    protected IFigure imgFig;
    protected boolean caretVisibility = true;
    protected List<ResizeHandle> handles;

    /**
     * @param model the model element
     */
    public HorizontalLineEditPart(EObject model) {
		super(model);
	}

    /**
     * Adds selection handles
     */
    private void addSelectionHandles() {
        // Existing handles are removed first so repeated selection never leaves duplicate handles
        // on the layer.
        removeSelectionHandles();

        IFigure layer = getLayer(LayerConstants.HANDLE_LAYER);
        handles = new ArrayList<ResizeHandle>();

        HandleKit.addHandles(this, handles, true);
        for (int i = 0; i < handles.size(); i++) {
            layer.add(handles.get(i));
        }
    }
    
    /**
     * Installs a resize policy that sets the line's width and height.
     */
    protected void createEditPolicies() {
    	super.createEditPolicies();
    	
        installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, 
        		new ResizeImageEditPolicy() {
	    		
		        protected Command getResizeCommand(ChangeBoundsRequest request) {
		            CompoundCommand ccmd = new CompoundCommand(
		                    Messages.ResizeImageEditPolicy_Set_Size); 
		            IFigure fig = ((GraphicalEditPart)getHost()).getFigure();
		            // Each dimension gets its own command only when its delta is nonzero, so a
		            // pure width drag leaves the height untouched.
		            if (request.getSizeDelta().width != 0) {
		            	// The new size is clamped to at least 5 pixels; a width of 40 dragged by
		            	// -50 becomes 5, not -10.
		            	int newWidth = Math.max(5, 
		            		fig.getBounds().width + request.getSizeDelta().width);
		            	Command cmd = new SetStructuralFeatureCommand(
		                        Messages.ResizeImageEditPolicy_Set_Image_Width,
		                        (EObject)getHost().getModel(), 
		                        RichtextPackage.Literals.HORIZONTAL_LINE__WIDTH,
		                        new Integer(newWidth));
		                ccmd.add(cmd);
		            }
		            if (request.getSizeDelta().height != 0) {
		            	int newHeight = Math.max(5, 
		            		fig.getBounds().height + request.getSizeDelta().height);
		                Command cmd = new SetStructuralFeatureCommand(
		                        Messages.ResizeImageEditPolicy_Set_Image_Height,
		                        (EObject)getHost().getModel(), 
		                        RichtextPackage.Literals.HORIZONTAL_LINE__HEIGHT,
		                        new Integer(newHeight));
		                ccmd.add(cmd);
		            }
		            // Returning null when nothing changed tells GEF there is no resize command.
		            return ccmd.getChildren().length > 0 ? ccmd : null;
		        }
		    });
    }
    
    
    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.AbstractEditPart#createFigure()
     */
    protected IFigure createFigure() {
    	IFigure fig = createFig(getModel(), getParent().getFigure());
    	// The line figure is the first child added in createFig, so index 0 is the rounded
    	// rectangle.
    	imgFig = (IFigure)fig.getChildren().get(0);
    	return fig;
    }
    

    /**
     * Creates the flow adapter figure holding the line figure.
     */
    protected static IFigure createFig(HorizontalLine hr, IFigure referencingFigure) {
    	final HorizontalLineFlowAdapter fig = new HorizontalLineFlowAdapter(hr);
    	
        fig.setLayoutManager(new StackLayout());

        // the line itself is drawn as a rounded rectangle
        IFigure imgFig = new RoundedRectangle();
        
        fig.add(imgFig);
        fig.setCursor(Cursors.ARROW);
        return fig;
    }
    
    
    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.AbstractEditPart#deactivate()
     */
    public void deactivate() {
        removeSelectionHandles();
    	super.deactivate();
    }
    
    
    /**
     * Override the standard behavior to ignore the trailing flag and to apply
     * the caret visibility of this part.
     * @param offset the offset
     * @param trailing not used
     */
    public CaretInfo getCaretPlacement(int offset, boolean trailing) {
        // The trailing flag is forced to false so the caret placement depends only on the offset.
        CaretInfo caret = getFigure().getCaretPlacement(offset, false);
        caret.setVisible(caretVisibility);
        return caret;        
    }

    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.GraphicalEditPart#getDebugText()
     */
    protected String getDebugText() {
        return "hr"; //$NON-NLS-1$
    }


    /**
     * Returns the drag tracker used with this edit part.
     * @return the drag tracker
     */
    public DragTracker getDragTracker(Request req) {
    	// Clicking selects the whole line as the range from offset 0 to 1 instead of the usual
    	// conditional selection.
    	DragEditPartsTracker tracker = new DragEditPartsTracker(this){
			
			protected void performConditionalSelection() {
				performSelection();
			}
			
			protected boolean handleButtonDown(int button) {
				// The figure is marked for single selection before the button-down is handled.
				getFigure().setSingleSelection(true);
				return super.handleButtonDown(button);
			}
			
			protected void performSelection() {
				TextLocation begin = new TextLocation(HorizontalLineEditPart.this, 0);
				TextLocation end = new TextLocation(HorizontalLineEditPart.this, 1);
				((RichTextViewer)getCurrentViewer()).setSelectionRange(new SelectionRange(begin, end, true, false));
			}
		};
		
		return tracker;
    }    

    /**
     * Gets the figure for this edit part.
     * @return the figure
     */
    public ImageTypeFlowAdapter getFigure() {
    	return (ImageTypeFlowAdapter)super.getFigure();
    }






    /**
     * Returns the parent TextEditPart
     * 
     * @return the parent
     */
    public TextEditPart getParent() {
        return (TextEditPart)super.getParent();
    }

    /**
     * Determines the text location for the given CaretRequest object.
     * @param search the search criteria
     * @param result the search results
     */
    public void getTextLocation(CaretRequest search, SearchResult result) {
        if (search.getType() == CaretRequest.LINE_BOUNDARY)
            searchLineBoundary(search, result);
        else if (search.getType() == CaretRequest.COLUMN)
            searchColumn(search, result);
        else if (search.getType() == CaretRequest.ROW)
            searchRow(search, result);
        else if (search.getType() == CaretRequest.WORD_BOUNDARY)
            searchWordBoundary(search, result);
        else if (search.getType() == CaretRequest.LOCATION)
            searchLocation(search, result);
        else
            getParent().getTextLocation(search, result);
    }
    
    
    
    /**
     * Applies the model's width and height, when set, to the line figure
     */
    protected void refreshConstraint() {
        Dimension size = imgFig.getSize();
        // Model width or height of 1 or less leaves the figure's current size in that dimension.
        if (getModel().getWidth() > 1)
        	size.width =  getModel().getWidth();
        if (getModel().getHeight() > 1)
        	size.height = getModel().getHeight();
        imgFig.setSize(size);
        // Revalidate so the flow layout reflows around the new line size.
        getFigure().revalidate();
    }

    
    /**
     * Walks up the given figure's ancestry until it finds a
     * <code>Viewport</code>
     * @param figure the child figure
     * @return the <code>Viewport</code>, or <code>null</code> if there is none
     */
    protected static IFigure findParent(IFigure figure) {
        IFigure parent = figure;
        while (parent != null) {
            if (parent instanceof Viewport)
                return parent;
            parent = parent.getParent();
        }
        // Reaching here means no Viewport was found, so parent is null.
        return parent;
    }    
    

	/**
	 * @see com.ibm.xtools.richtext.gef.internal.editparts.AbstractEditPart#refreshVisuals()
	 */
	protected void refreshVisuals() {
		super.refreshVisuals();
		// add on a debug border 
        boolean debug = inDebugMode();
        
        if (debug && getFigure().getBorder() == null) {
            getFigure().setBorder(new DebugTagBorder(getDebugText()));
        }
        else if (!debug && getFigure().getBorder() != null) {
            getFigure().setBorder(null);
        }

	}
    
    /**
     * remove selection handles
     */
    protected void removeSelectionHandles() {
        if (handles == null)
            return;

        IFigure layer = getLayer(LayerConstants.HANDLE_LAYER);

        for (int i = 0; i < handles.size(); i++) {
            layer.remove(handles.get(i));
        }
        handles = null;
    }

    /**
     * Finds the offset that is closest to a given column. 
     * @param search the request information
     * @param result the search results
     */
    private void searchColumn(CaretRequest search, SearchResult result) {
        // The line spans offsets 0 and 1; moving forward lands trailing, backward leading.
        result.trailing = search.isForward;
        
        if (search.isRecursive) {
            if (search.isInto) {
                // Entering the line from outside places the caret at its near edge; leaving it
                // places the caret at the far edge.
                result.trailing = !search.isForward;
                if (search.isForward) {
                    result.location = new TextLocation(this, 0);
                }
                else {
                    result.location = new TextLocation(this, 1);
                }
                result.bestMatchFound = true;            }
            else {
                if (search.isForward) {
                    result.location = new TextLocation(this, 1);
                }
                else {
                    result.location = new TextLocation(this, 0);
                }   
                result.bestMatchFound = true;
            }
        }
        else if (search.isForward && search.where.offset < 1) {
            result.location = new TextLocation(this, 1);
            result.bestMatchFound = true;
        }
        else if (!search.isForward && search.where.offset > 0) {
            result.location = new TextLocation(this, 0);
            result.bestMatchFound = true;
        }
        else {
        	getParent().getTextLocation(search, result);
        }
    }


    /**
     * Finds the offset at the visual beginning or end of a line. 
     * @param search the request information
     * @param result the search results
     */
    private void searchLineBoundary(CaretRequest search, SearchResult result) {
        if (search.isRecursive) {
            Point where = search.getLocation().getCopy();
            FlowAdapter flow = getFigure();
            flow.translateToRelative(where);
            result.trailing = search.isForward;
            
            // Only a location exactly on the baseline produces a result; other rows leave the
            // result unchanged.
            if (where.y == flow.getBaseline()) {
                result.location = new TextLocation(this, 
                                          search.isForward ? 1 : 0);
            }
        }
        else {
            getParent().getTextLocation(search, result);
        }        
    }
    

    /**
     * Finds the closest offset to a given X coordinate, the results are determined to be
     * better if they have a smaller X or Y distance from the request on the result
     * object 
     * @param search the request information
     * @param result the search results
     */    
    private void searchLocation(CaretRequest search, SearchResult result) {
    	Point pt = search.getLocation().getCopy();
    	FlowAdapter fig = getFigure();
    	fig.translateToRelative(pt);
    	if (result.location != null) {
            // If an earlier part already matched and this line is further away vertically, the
            // search stops.
            if (vDistanceBetween(fig.getBoxBounds(), pt.y) > result.proximity.height) {
                result.bestMatchFound = true;
                return;
            }
        }
        
        int offset = fig.getOffset(pt, result.proximity);
        
        if (offset != -1) {
            result.trailing = offset == 1;
            result.location = new TextLocation(this, offset);
            // Only an exact hit (zero proximity in both directions) ends the search.
            result.bestMatchFound = result.proximity.width == 0
                                    && result.proximity.height == 0;
            
            if (result.bestMatchFound)
                return;
        }        

        if (!search.isRecursive) {
            // Before deferring to the parent, the reference moves to this part's end or start in
            // the search direction.
            search.setReferenceTextLocation(this, search.isForward ? getLength() : 0);
            getParent().getTextLocation(search, result);
        }        
    }
    
    
    /**
     * Finds the offset that is closest to a given row (y). 
     * @param search the request information
     * @param result the search results
     */
    private void searchRow(CaretRequest search, SearchResult result) {
        if (search.isRecursive) {
            Point where = search.getLocation().getCopy();

            FlowAdapter fig = getFigure();
            fig.translateToRelative(where);
            
            int offset = fig.getLineOffset(where, search.isForward);
            
            if (offset != -1) {
                CaretInfo caret = getCaretPlacement(offset, offset == 1);   
                
                int vDistance = Math.abs(caret.getBaseline() - search.getLocation().y);

                // A larger vertical distance than the current best means rows are moving away, so
                // the search ends.
                if (vDistance > result.proximity.height) {
                    result.bestMatchFound = true;
                    return;
                }
                
                int hDistance = Math.abs(caret.getX() - search.getLocation().x);
                
                // Closer rows win; on an equal row, the smaller horizontal distance wins.
                if (vDistance < result.proximity.height 
                    || (vDistance == result.proximity.height
                        && hDistance < result.proximity.width)) {
                    result.trailing = offset == 1;
                    result.location = new TextLocation(this, offset);
                    result.proximity.width = hDistance;
                    result.proximity.height = vDistance;
                }
            }
        }
        else {
            getParent().getTextLocation(search, result);
        }   
    }
    

    /**
     * Searches for word boundary
     * @param search the request information
     * @param result the search results
     */
    private void searchWordBoundary(CaretRequest search, SearchResult result) {
        if (search.isInto) {
            result.bestMatchFound = true;
            if (search.isForward) {
            	result.trailing = false;
            	result.location = new TextLocation(this, 0);
            }
            else {
            	result.trailing = true;
            	result.location = new TextLocation(this, getModel().getTextLength());
            }
        }
        else if (search.where.part != this){
            return;
        }
        else if (search.where.offset == 1 && !search.isForward) {
                result.location = new TextLocation(this, 0);
                result.trailing = false;
                result.bestMatchFound = true;
        }
        else {
        	
        	/* 
        	 * Leave out the last position of the block from the word search
        	 */
        	FlowContainer block = getModel().getContainingBlock();
        	// The block's last position is excluded from the text given to the word iterator.
        	int modelLength = block.getTextLength() - 1;
        	StringBuilder sb = new StringBuilder();
        	block.getText(sb, 0, modelLength);
        	// The word iterator is shared through TextRunPart and created lazily on first use.
        	if (TextRunPart.wordIterator == null) {
        		TextRunPart.wordIterator = BreakIterator.getWordInstance();
        	}
        	String text = sb.toString();
        	TextRunPart.wordIterator.setText(text);
        	int location = TextRunPart.makeRelative(search.where.offset, getModel(), block);
        	// Whitespace boundaries are skipped so the caret stops on word starts, not between
        	// spaces.
        	do {
        		location = search.isForward ? 
        				TextRunPart.following(TextRunPart.wordIterator, location, modelLength) :
        				TextRunPart.preceding(TextRunPart.wordIterator, location, modelLength);
        	} while (location > 0 && location < modelLength && Character.isWhitespace(text.charAt(location)));
        	
        	// DONE means no boundary was found, and a non-recursive search is handed to the
        	// parent.
        	if (location != BreakIterator.DONE) {
        		ModelLocation loc = block.mapToModel(location,
        				location < modelLength);
        		result.bestMatchFound = true;
        		result.location = new TextLocation((TextEditPart)getViewer().getEditPartRegistry().get(loc.model), loc.offset);
        		result.trailing = false;
        	}
            else {
                if (!search.isRecursive) {
                    getParent().getTextLocation(search, result);
                }  
            }                   
        }

    }
    

    
    /**
     * Adds selection to ourself
     * @see com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart#setSelection(int, int)
     */
    public void setSelection(int start, int end) {
    	if (this.isActive()) {
    		// if only this part is selected, hide the caret and show selection handles
    		SelectionRange selRange =  ((RichTextViewer)getViewer()).getSelectionRange();
    		// A non-empty range lying entirely in this line hides the caret and shows resize
    		// handles instead of text selection.
    		if (selRange != null && selRange.begin.part == this && selRange.end.part == this && start != end) {
    			caretVisibility = false;
    			addSelectionHandles();
    		}
    		else {
    			caretVisibility = true;
    			removeSelectionHandles();
    			super.setSelection(start, end);
    		}
    	}
    }
    
    
    /** 
     * vertical distance between a y coordinate and a rectangle's bounds
     */
    private int vDistanceBetween(Rectangle rect, int y) {
        // Inside the rectangle the distance is 0.
        if (y < rect.y)
            return rect.y - y;
        return Math.max(0, y - rect.bottom());
    }
}
