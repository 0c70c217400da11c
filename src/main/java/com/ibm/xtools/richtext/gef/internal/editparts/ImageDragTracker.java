package com.ibm.xtools.richtext.gef.internal.editparts;

import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.tools.DragEditPartsTracker;

/**
 * This tracker is used for dragging images in the richtext editor model.
 */
public class ImageDragTracker
    extends DragEditPartsTracker
{

    /**
     * @param owner the source edit part
     */
    public ImageDragTracker(GraphicalEditPart owner) {
        super(owner);
    }

    /** 
     * Only the source edit part is operated on.
     * @see org.eclipse.gef.tools.AbstractTool#createOperationSet()
     */
    protected List createOperationSet() {
        // Only the source part is moved, regardless of what else is selected.
        return Collections.singletonList(getSourceEditPart());
    }


    /** 
     * The target is the selectable edit part directly under the mouse.
     * 
     * @see org.eclipse.gef.tools.AbstractTool#updateTargetUnderMouse()
     */
    protected boolean updateTargetUnderMouse() {
        if (!isTargetLocked()) {
        	// The target is the innermost selectable part under the mouse, found without any
        	// exclusions.
        	EditPart newTarget = getSelectionRangeTarget();
        	// Report a change only when the target differs so the tool refreshes feedback only
        	// when needed.
        	boolean didChange = getTargetEditPart() != newTarget;
            setTargetEditPart(newTarget);
            return didChange;
        }
        return false;
    }
    

    /**
     * Finds the selectable edit part at the current mouse location.
     */
    private EditPart getSelectionRangeTarget() {

        final EditPart result = getCurrentViewer()
				.findObjectAtExcluding(getLocation(), Collections.EMPTY_LIST,
						new EditPartViewer.Conditional() {
							public boolean evaluate(EditPart editpart) {
								return editpart.isSelectable();
							}
						});
        
        return result;
    }

    
    /** 
     * Returns the command of the primary source edit part
     * 
     * @see org.eclipse.gef.tools.AbstractTool#getCommand()
     */
    protected Command getCommand() {
        // With nothing selectable under the mouse the drag cannot be dropped.
        if (getTargetEditPart() == null) {
            return UnexecutableCommand.INSTANCE;
        }
        Request request = getTargetRequest();
        // The request is retyped as a move so the source part answers it as a move of itself.
        request.setType(REQ_MOVE);
        EditPart source = (EditPart)getOperationSet().get(0);
        Command cmd = source.getCommand(request);
        return cmd;
    }
}
