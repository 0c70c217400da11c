/*
 * A move handle whose drag creates a new ImageDragTracker on every request, passing this handle's
 * cursor as the default, instead of the owner's selection tracker.
 */
package com.ibm.xtools.richtext.gef.internal.handles;

import com.ibm.xtools.richtext.gef.internal.editparts.ImageDragTracker;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;

public class SelectionRangeMoveHandle extends MoveHandle {
	public SelectionRangeMoveHandle(GraphicalEditPart owner) {
		super(owner);
	}
    
    protected DragTracker createDragTracker()
    {
        ImageDragTracker tracker = new ImageDragTracker(getOwner());
        tracker.setDefaultCursor(getCursor());
        return tracker;
    }
    
    public DragTracker getDragTracker()
    {
        return createDragTracker();
    }  
    
}
