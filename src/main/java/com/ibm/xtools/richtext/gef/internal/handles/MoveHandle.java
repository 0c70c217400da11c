/*
 * A selection outline around the owner figure. Its locator sizes it from the owner's handle bounds
 * plus a small margin, and containsPoint makes only a thin rim hit-testable. paintFigure draws
 * layered rectangles whose colour follows setActive. createDragTracker returns null, but
 * getDragTracker is overridden to return the owner's own selection tracker, so dragging the
 * outline acts like dragging the part.
 */
package com.ibm.xtools.richtext.gef.internal.handles;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gef.handles.HandleBounds;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.swt.graphics.Color;

public class MoveHandle
extends AbstractHandle
{
    private boolean isActive = true;
    private static final Color ACTIVE_COLOR = ColorConstants.menuBackgroundSelected;
    private static final Color INACTIVE_COLOR = ColorConstants.button;
  
    public MoveHandle(GraphicalEditPart owner)
    {
        setLocator(createLocator());
        setOwner(owner);
        initialize();
    }

    public boolean containsPoint(int x, int y)
    {
        // Only a 3-pixel rim counts as a hit, so clicks inside reach the figure beneath. For
        // bounds 0,0,20,20 the shrunk box is 3,3,14,14, so (10,10) returns false and (1,10)
        // returns true.
        if (!super.containsPoint(x, y))
            return false;
        else
  
            return !Rectangle.SINGLETON.setBounds(getBounds()).shrink(3, 3).contains(x, y);
    }

    protected DragTracker createDragTracker()
    {
        return null;
    }

    private Locator createLocator()
    {
        return new Locator()
            {
                public void relocate(IFigure target)
                {
                    IFigure reference = getOwnerFigure();
                    Rectangle bounds;
                    if (reference instanceof HandleBounds)
                        bounds = ((HandleBounds)reference).getHandleBounds();
                    else
                        bounds = reference.getBounds();
                    // The box is shrunk by one, converted to absolute coordinates, then grown 4
                    // pixels up and left and 5 down and right. For example, handle bounds
                    // 10,10,100,50 become 10,10,99,49 and then 6,6,108,58.
                    bounds = new PrecisionRectangle(bounds.getResized(-1, -1));
                    reference.translateToAbsolute(bounds);
                    bounds.translate(-4, -4);
                    bounds.resize(9, 9);
                    target.translateToRelative(bounds);
                    target.setBounds(bounds);
                }
            };
    }

    public Point getAccessibleLocation()
    {
        Point p = getBounds().getTopRight().translate(-1, getBounds().height / 4);
        translateToAbsolute(p);
        return p;
    }

    public DragTracker getDragTracker()
    {
        // The request asks the owner for its ordinary selection tracker, not a handle-specific
        // one.
        SelectionRequest selectionRequest = new SelectionRequest();
        selectionRequest.setType(RequestConstants.REQ_SELECTION);
        return getOwner().getDragTracker(selectionRequest);
    }
    
    protected void initialize()
    {
        setOpaque(false);
        setCursor(Cursors.SIZEALL);
    }

    public void setActive(boolean active)
    {
        isActive = active;
        repaint();
    }
    
    protected void paintFigure(Graphics g)
    {
        Rectangle r = getBounds().getResized(-3, -3);
        g.setAlpha(40);
        Color color = isActive ? ACTIVE_COLOR : INACTIVE_COLOR;
        g.setForegroundColor(color);
        g.setLineWidth(3);
        r.translate(1, 1);
        g.drawRectangle(r);
        g.setLineWidth(1);
        r.translate(-1, -1);
        g.setForegroundColor(ColorConstants.listBackground);
        g.drawRectangle(r);
        r.translate(2, 2);
        g.setForegroundColor(ColorConstants.listForeground);
        g.drawRectangle(r);
        r.translate(-1, -1);
        g.restoreState();
        g.setForegroundColor(color);
        g.drawRectangle(r);
        
    }
    

}
