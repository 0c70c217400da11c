/*
 * A directional resize handle drawn as an icon. The first constructor's locator puts it at the
 * given compass point of the owner's bounds. addNotify picks the cursor and icon, then builds the
 * image through the viewer's resource manager. paintFigure draws that image, and removeNotify
 * releases it. A drag yields a ResizeTracker when resizable; otherwise a DragEditPartsTracker
 * moves the owner. The second constructor takes its locator and cursor directly and leaves
 * cursorDirection at NONE.
 */
package com.ibm.xtools.richtext.gef.internal.handles;

import com.ibm.xtools.richtext.gef.internal.RichTextPlugin;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gef.handles.HandleBounds;
import org.eclipse.gef.handles.RelativeHandleLocator;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.gef.tools.ResizeTracker;
import org.eclipse.jface.resource.DeviceResourceException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;

public class ResizeHandle extends AbstractHandle {
	protected int cursorDirection = PositionConstants.NONE;
	protected ImageDescriptor desc;
	private Image image;
	protected boolean resizable;

	public ResizeHandle(GraphicalEditPart owner, int direction,
			boolean resizable) {
		this.resizable = resizable;
		setOwner(owner);
		setLocator(new RelativeHandleLocator(getOwnerFigure(), direction) {
			protected Rectangle getReferenceBox() {
				IFigure f = getReferenceFigure();
				Rectangle result;
				if (f instanceof HandleBounds)
					result = ((HandleBounds)f).getHandleBounds();
				else
					result = f.getBounds();
				// Each side grows by 2, then the box shifts by one. So 10,10,100,50 becomes
				// 8,8,104,54 and then 9,9,104,54: one extra pixel on the top and left, three on
				// the bottom and right.
				result = result.getExpanded(2, 2);
				result.translate(1, 1);
				return result;
			}
		});
		cursorDirection = direction;
	}

	public ResizeHandle(GraphicalEditPart owner, Locator loc, Cursor c,
			boolean resizable) {
		this.resizable = resizable;
		setOwner(owner);
		setLocator(loc);
		setCursor(c);
	}
	
	public void addNotify() {
		// initialize runs before the superclass so that cursor and image exist before the handle
		// is sized or painted. It runs again on each add, rebuilding what removeNotify released.
		initialize();
		super.addNotify();
	}

	protected DragTracker createDragTracker() {
		if (resizable)
			return new ResizeTracker(getOwner(), cursorDirection);
		else
			return new DragEditPartsTracker(getOwner());
	}

	public Dimension getPreferredSize(int wHint, int hHint) {
		// The size is the icon's size, taken from the image built in initialize, so it is only
		// meaningful after addNotify.
		return new Dimension(image);
	}

	private void initialize() {
		// The directional cursor follows mirroring, so in right-to-left layouts the arrows point
		// the right way. A handle given its locator and cursor has no direction and keeps that
		// cursor.
		if(cursorDirection != PositionConstants.NONE) {
			if(resizable)
				setCursor(Cursors.getDirectionalCursor(cursorDirection, getOwnerFigure().isMirrored()));
			else
				setCursor(Cursors.SIZEALL);
		}

		switch (cursorDirection) {
		case PositionConstants.NORTH:
			desc = Icons.HANDLE_N;
			break;
		case PositionConstants.SOUTH:
			desc = Icons.HANDLE_S;
			break;
		case PositionConstants.WEST:
			desc = Icons.HANDLE_W;
			break;
		case PositionConstants.NORTH_WEST:
			desc = Icons.HANDLE_NW;
			break;
		case PositionConstants.SOUTH_WEST:
			desc = Icons.HANDLE_SW;
			break;
		case PositionConstants.EAST:
			desc = Icons.HANDLE_E;
			break;
		case PositionConstants.NORTH_EAST:
			desc = Icons.HANDLE_NE;
			break;
		case PositionConstants.SOUTH_EAST:
			desc = Icons.HANDLE_SE;
			break;
		// Without a direction there is no icon, and the resource manager's default image is shown.
		case PositionConstants.NONE:
			break;

		default:
			// A non-compass direction is logged instead of thrown, and desc keeps its earlier
			// value.
			RichTextPlugin.log(RichTextPlugin.getPluginId(),
							new RuntimeException(
									"ResizeHandles: position received not a cardinal direction")); //$NON-NLS-1$
		}

		try {
			image = getOwner().getViewer().getResourceManager().createImageWithDefault(desc);
		} catch (DeviceResourceException e) {}
	}

	public void paintFigure(Graphics g) {
		g.drawImage(image, getLocation());
	}

	public void removeNotify() {
		// This releases the image created from the same descriptor in initialize, pairing each add
		// with one release.
		getOwner().getViewer().getResourceManager().destroyImage(desc);
		super.removeNotify();
	}
}
