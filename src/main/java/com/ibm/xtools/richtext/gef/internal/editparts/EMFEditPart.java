package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.xtools.richtext.gef.internal.notification.VisualProperty;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.jface.resource.DeviceResourceException;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Base for EditParts backed by an EMF object. Parts are registered by their uuid, and visuals are
 * refreshed per VisualProperty.
 */
public abstract class EMFEditPart<TEObject extends EObject>
        extends AbstractGraphicalEditPart {

    protected EMFEditPart(EObject model) {
        setModel(model);
    }

    /**
     * Descriptor of the font last created by applyFontData. It is destroyed before the next one is
     * created.
     */
    private FontDescriptor fontdesc;

    /**
     * Applies the specified font to this editpart's figure.
     */
    protected void applyFont(Font font) {
        getFigure().setFont(font);
    }

    /**
     * Applies the specified FontData by dynamically creating a Font from it. If
     * data is null, any existing Font is disposed and the figure takes its parent's font again.
     */
    protected void applyFontData(FontData data) {
        ResourceManager mgr = getResourceManager();
        // The previous font is released on every call, even when data is null.
        if (fontdesc != null) {
            mgr.destroyFont(fontdesc);
            fontdesc = null;
            if (data == null)
                applyFont(null);
        }
        if (data != null) {
            fontdesc = FontDescriptor.createFrom(data);
            try {
                applyFont(mgr.createFont(fontdesc));
            } catch (DeviceResourceException e) {
                // font creation failed, thus no font is applied and the figure takes its parent's.
                fontdesc = null;
                applyFont(null);
            }
        }
    }

    /**
     * Returns a unique id that can be used to identify this location.
     * 
     * @return unique id
     */
    public String getLocationId() {
        return getUuid();
    }

    public String getLocationDescription() {
        return getModel().eClass().getName();
    }

    /**
     * Returns the URI of the model's resource, or null if it is not a valid URI.
     */
    public URI getResourceURI() {
        try {
            // Converts the EMF resource URI to a java.net.URI. Returns null when that string does
            // not parse.
            return new URI(getModel().eResource().getURI().toString());
        } catch (URISyntaxException e) {
        }

        return null;
    }

    /**
     * Returns a globally unique id for this EditPart. Specialized EditPart
     * classes should override this method to return the appropriate value fro
     * their model.
     */
    protected abstract String getUuid();

    /**
     * Returns the Model of this EditPart.
     * 
     * @return the Model.
     */
    public final TEObject getModel() {
    	return (TEObject)super.getModel();
    }

    /**
     * Return an int indicating the resize restrictions of this EditPart. The
     * result should be a bitmask of resize directions as specified in the
     * org.eclipse.draw2d.geometry.PositionConstants class. Only applies
     * to Figures that are resizable, and therefore should only be referenced
     * during installation of a ResizableEditPolicy.
     * 
     * @return bitmask of resize directions
     * @see #installEditPolicy(Object, EditPolicy)
     * @see org.eclipse.gef.editpolicies.ResizableEditPolicy
     */
    public int getResizeRestrictions() {
        // -1 has every bit set, so the AND in installEditPolicy keeps the policy's own directions
        // unchanged.
        return -1;
    }

    /**
     * Get the resource manager associated with this EditPart. Uses the
     * resourcemanager from the viewer.
     */
    protected ResourceManager getResourceManager() {
        return getViewer().getResourceManager();
    }

    /**
     * Installs the given EditPolicy for the given role. This version
     * looks for ResizableEditPolicy instances and applies the constraints
     * returned by {@link #getResizeRestrictions()}
     * 
     * @param key
     *            Identifying key for the EditPolicy
     * @param editPolicy
     *            EditPolicy to install
     * @see org.eclipse.gef.editparts.AbstractEditPart#installEditPolicy(Object,
     *      EditPolicy)
     */
    public void installEditPolicy(Object key, EditPolicy editPolicy) {
        // The role is compared by identity, so only the PRIMARY_DRAG_ROLE constant itself triggers
        // this.
        if (key == EditPolicy.PRIMARY_DRAG_ROLE
                && editPolicy instanceof ResizableEditPolicy) {
            ResizableEditPolicy resizePolicy = (ResizableEditPolicy)editPolicy;
            // Example: restrictions NORTH|SOUTH on a policy allowing all directions leave only
            // NORTH|SOUTH.
            resizePolicy.setResizeDirections(getResizeRestrictions()
                    & resizePolicy.getResizeDirections());
        }
        super.installEditPolicy(key, editPolicy);
    }

    protected void performDirectEdit(Request request) {
    }

    protected void performOpen() {
    }

    /**
     * @see org.eclipse.gef.EditPart#performRequest(Request request)
     */
    public void performRequest(Request request) {
        // Any other request type is ignored.
        if (request.getType() == RequestConstants.REQ_DIRECT_EDIT)
            performDirectEdit(request);
        else if (request.getType() == RequestConstants.REQ_OPEN)
            performOpen();
    }

    /**
     * The figure in this EditPart's hierarchy rooted at the contentPane will be
     * refreshed. Refresh of the model properties will propagate down to model
     * children's figures, and refresh of the bounds will propagate down to the
     * children figures.
     * 
     * @see org.eclipse.gef.editparts.AbstractEditPart#refresh()
     */
    public void refresh() {
        // Null means every feature is refreshed.
        refreshVisuals(null);
    }

    /**
     * Refreshes the given features of this EditPart and all of its children.
     * 
     * @see #refreshVisuals(java.util.List)
     */
    public void recursiveRefresh(List<VisualProperty> features) {
        // Refreshes this part before its children. Every child must be an EMFEditPart.
        refreshVisuals(features);

        for (Object child : getChildren()) {
            ((EMFEditPart)child).recursiveRefresh(features);
        }
    }

    /**
     * Refreshes the constraint of the figure. Does nothing by default.
     */
    protected void refreshConstraint() {
        // do nothing
    }

    public void refreshVisuals(List<VisualProperty> features) {
        // A null list selects every step below. Otherwise only the steps whose property is listed
        // run.
        if (features == null || features.contains(VisualProperty.CONSTRAINT))
            refreshConstraint();

        if (features == null || features.contains(VisualProperty.APPEARANCE))
            refreshVisuals();

        if (features == null || features.contains(VisualProperty.CHILDREN))
            refreshChildren();

        if (features == null
                || features.contains(VisualProperty.SOURCE_CONNECTIONS))
            refreshSourceConnections();

        if (features == null
                || features.contains(VisualProperty.TARGET_CONNECTIONS))
            refreshTargetConnections();
    }

    protected void registerModel() {
        super.registerModel();
        // The part is keyed by uuid in addition to the entry added by super.
        getViewer().getEditPartRegistry().put(getUuid(), this);
    }

    /**
     * @param key
     * @return 
     * @see java.lang.Object#getAdapter(Class key)
     */
    public Object getAdapter(Class key) {
        // A null URI or an invalid URL falls through to the default adapter lookup.
        if (key == URL.class) {
            URI uri = getResourceURI();
            if (uri != null) {
                try {
                    return new URL(uri.toString());
                } catch (MalformedURLException e) {
                }
            }
        }
        // Without a running platform there is no adapter manager to ask.
        if (!Platform.isRunning() && key != AccessibleEditPart.class)
            return null;
        return super.getAdapter(key);
    }

    protected void unregisterModel() {
        Map registry = getViewer().getEditPartRegistry();
        // Removes the entry only if it still maps to this part, so a newer part with the same uuid
        // keeps its entry.
        if (registry.get(getUuid()) == this)
            registry.remove(getUuid());
        super.unregisterModel();
    }    
}
