/*
 * A resize handle whose tracker resizes all leaf parts of the selected SelectionRange together and
 * alters modifier keys while dragging.
 */
package com.ibm.xtools.richtext.gef.internal.handles;

import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;

import java.util.List;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.gef.tools.ResizeTracker;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;

public class SelectionRangeResizeHandle extends ResizeHandle {

	private boolean centeredResize = false; 
	
	public SelectionRangeResizeHandle(GraphicalEditPart owner, int direction,
			boolean resizable, boolean centeredResize) {
		
		super(owner, direction, resizable);
		this.centeredResize = centeredResize;
		
	}

	protected DragTracker createDragTracker() {
		if (resizable)
			return new SelectionRangeResizeTracker(getOwner(), cursorDirection, centeredResize);
		else
			return new DragEditPartsTracker(getOwner());
	}
	
	static class SelectionRangeResizeTracker extends ResizeTracker {
		
		private boolean centeredResize = false;
		
		/**
		 * @param owner
		 * @param direction
		 * @param centeredResize - determines whether the resize is centered from a constant point (this will imply a 
		 * 	local modifier key press)
		 */
		public SelectionRangeResizeTracker(GraphicalEditPart owner, int direction, boolean centeredResize) {
			super(owner, direction);
			this.centeredResize = centeredResize;
		}
		
		protected List createOperationSet() {
			// The operation set is every leaf part of the first selected element. That element
			// must be a SelectionRange, or the cast throws.
			StructuredSelection selection = (StructuredSelection)getCurrentViewer().getSelection();
			Object element = selection.getFirstElement();
			assert element instanceof SelectionRange;
			return ((SelectionRange)element).getLeafParts();
		}
		
		public void mouseDrag(MouseEvent me, EditPartViewer viewer) {
			
			// XOR flips Shift on every drag event, so dragging without Shift is treated as if it
			// were held, and holding it cancels that. When centeredResize is set, Ctrl is flipped
			// the same way.
			me.stateMask ^= SWT.SHIFT;
			
			if(centeredResize == true) {
				me.stateMask ^= SWT.CTRL;
			}

			super.mouseDrag(me, viewer);
		}
		
	}
	
}
