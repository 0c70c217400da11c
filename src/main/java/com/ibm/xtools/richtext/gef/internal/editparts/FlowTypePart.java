package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.gef.internal.figures.FlowFigure;
import com.ibm.xtools.richtext.gef.internal.notification.VisualProperty;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRangeDragTracker;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;

/**
 * FlowTypePart is the base EditPart for all EditParts that represent
 * text based entities.
 * 
 */
public abstract class FlowTypePart<TEObject extends FlowType>
        extends EMFEditPart<TEObject>
        implements TextEditPart{

    /**
     * @param model
     */
    public FlowTypePart(EObject model) {
        super(model);
    }

    /**
     * Provides a default implementation of <code>acceptsCaret()</code>.
     * 
     * @see com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart#acceptsCaret()
     */
    public boolean acceptsCaret() {
        return true;
    }

    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.EMFEditPart#createEditPolicies()
     */
    protected void createEditPolicies() {
    }

    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart#getContainingBlock()
     */
    public TextEditPart getContainingBlock() {
        // Returns null when the part has no viewer, has no model, or the model has no containing
        // block.
        EditPartViewer viewer = getViewer();
        if (viewer == null)
            return null;
        FlowType model = getModel();
        if (model == null)
            return null;
        FlowContainer fc = model.getContainingBlock();
        if (fc == null)
            return null;
        // Looks the part up by model object, the key registerModel stores.
        return (TextEditPart)viewer.getEditPartRegistry().get(fc);
    }

    /**
     * @return {@link SelectionRangeDragTracker SelectionRangeDragTracker}
     * @see org.eclipse.gef.EditPart#getDragTracker(Request)
     */
    public DragTracker getDragTracker(Request request) {
    	//create a drag tracker which understands how to drag selected text
        return new SelectionRangeDragTracker(this) {

            // Compares absolute offsets. Equal positions count as less-than.
            protected boolean isLessThan(TextLocation one, TextLocation two) {
            	//lower value is 'less than' the higher value.
                if (((FlowType)one.part.getModel()).translateToAbsolute(one.offset) <= ((FlowType)two.part
                        .getModel()).translateToAbsolute(two.offset))
                    return true;
                return false;
            }
        };
    }

    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart#getFollowingLeafNode(boolean,
     *      boolean)
     */
    public TextEditPart getFollowingLeafNode(boolean includeSelf,
            boolean isCrossBlock) {
        FlowType type = getModel().getFollowingLeafNode(
                includeSelf, isCrossBlock);
        if (type == null)
            return null;
        // Null when no part is registered for the following node.
        return (TextEditPart)getViewer().getEditPartRegistry().get(type);
    }

    /**
     * Returns the length of the content encoded by the model.
     */
    public int getLength() {
       return getModel().size();
    }

    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.EMFEditPart#getLocationDescription()
     */
    public String getLocationDescription() {
        return getModel().getDisplayName();
    }

    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart#getPrecedingLeafNode(boolean,
     *      boolean)
     */
    public TextEditPart getPrecedingLeafNode(boolean includeSelf,
            boolean isCrossBlock) {
        FlowType type = getModel().getPrecedingLeafNode(
                includeSelf, isCrossBlock);
        if (type == null)
            return null;
        // Null when no part is registered for the preceding node.
        return (TextEditPart)getViewer().getEditPartRegistry().get(type);
    }

    public boolean isEmpty() {
        return getModel().isEmpty();
    }

    /**
     * Returns the unique ID of this object
     * 
     * @return the Id of this ojbect
     * @see com.ibm.xtools.richtext.gef.internal.editparts.EMFEditPart#getUuid()
     */
    protected String getUuid() {
        return getModel().getId();
    }

    /**
     * Returns whether debug mode is on, as reported by the parent EditPart.
     */
    protected boolean inDebugMode() {
        // Asks the parent, which must be a FlowTypePart. BodyEditPart answers from its model and
        // ends the chain.
        return ((FlowTypePart)getParent()).inDebugMode();
    }

    public void refreshVisuals(List<VisualProperty> features) {
        super.refreshVisuals(features);
    }

    /**
     * Registers this ojbect with the EditPartRegistry. This is overridden to
     * register not only by Model (the default) but also by Uuid
     */
    protected void registerModel() {
        // Replaces the inherited registration: the part is keyed by model object and, when
        // present, by uuid.
        Map registry = getViewer().getEditPartRegistry();
        registry.put(getModel(), this);
        // A null uuid is not registered.
        if(getUuid() != null) {
            registry.put(getUuid(), this);
        }
    }

    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart#setSelection(int,
     *      int)
     */
    public void setSelection(int begin, int end) {
        ((FlowFigure)getFigure()).setSelection(begin, end);
    }

    /**
     * Unregisters this object from the EditPartRegistry, both by Model and by
     * Uuid.
     */
    protected void unregisterModel() {
        Map registry = getViewer().getEditPartRegistry();
        // Each entry is removed only if it still maps to this part, so a newer part registered
        // under the same key is left in place.
        if (registry.get(getModel()) == this)
            registry.remove(getModel());
        if(getUuid() != null) {
            if(registry.get(getUuid()) == this)
                registry.remove(getUuid());
        }
    }
    
    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart#isReadOnly()
     */
    public boolean isReadOnly() {
        return false;
    }    
}
