/*
 * Handles resizing and moving of an inline image inside rich text. A resize becomes a compound
 * command that sets the image model's width and/or height features, computed from the figure's
 * current bounds plus the drag delta, with a minimum of 5. Move and orphan requests become a
 * command that removes the image and reinserts the same object at the text offset under the
 * pointer. The text offset is found by hit-testing for a TextEditPart, and that same offset drives
 * the red caret-line feedback. No selection handles are added. Requests this class does not handle
 * go to ResizableEditPolicy.
 */
package com.ibm.xtools.richtext.gef.internal.editpolicies;

import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.gef.internal.commands.NonAppendingEditCommand;
import com.ibm.xtools.richtext.gef.internal.commands.SetStructuralFeatureCommand;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.figures.CaretInfo;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.InsertObject;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveNode;
import com.ibm.xtools.richtext.gef.internal.requests.CaretRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SearchResult;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;

import java.util.Collections;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.requests.AlignmentRequest;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Resizes the selected Image parameters (width and height)
 * 
 *  
 */
public class ResizeImageEditPolicy extends ResizableEditPolicy {

	/**
	 * Never read.
	 */
	Rectangle cachedBounds;
	Object cachedConstraint;
	/**
	 * The red caret line shown while dragging. It is null when no move feedback is on screen.
	 */
	private Polyline feedbackFigure;

	/**
	 * @see org.eclipse.gef.editpolicies.ResizableEditPolicy#addSelectionHandles()
	 */
	protected void addSelectionHandles() {
	}

	/**
	 * Builds a command that sets the new width and height of the image model, each at least 5.
	 *  
	 * @param request
	 *            The request details what size it should be resized to...
	 */
	protected Command getResizeCommand(ChangeBoundsRequest request) {
		// Gathers up to two feature changes, so a diagonal drag undoes as one step.
		CompoundCommand command = new CompoundCommand(
				Messages.ResizeImageEditPolicy_Set_Size);
		IFigure focusedFigure = ((GraphicalEditPart) getHost()).getFigure();

		// Each dimension gets a command only when its delta is nonzero, so a drag that changes
		// only the height leaves the width untouched.
		if (request.getSizeDelta().width != 0) {

			// The new size is based on the figure's bounds, not the stored model value. Example:
			// width 100 with delta -98 gives max(5, 2) = 5, and delta +20 gives 120.
			int newImageWidth = Math
					.max(
							5,
									focusedFigure.getBounds().width
											+ request.getSizeDelta().width);

			Command resizeCommand = new SetStructuralFeatureCommand(
					Messages.ResizeImageEditPolicy_Set_Image_Width,
					(EObject) getHost().getModel(),
					RichtextPackage.Literals.IMAGE_TYPE__WIDTH,
					new Integer(newImageWidth));

			command.add(resizeCommand);
		}
		if (request.getSizeDelta().height != 0) {

			int newImageHeight = Math
					.max(
							5,
									focusedFigure.getBounds().height
											+ request.getSizeDelta().height);

			Command resizeCommand2 = new SetStructuralFeatureCommand(
					Messages.ResizeImageEditPolicy_Set_Image_Height,
					(EObject) getHost().getModel(),
					RichtextPackage.Literals.IMAGE_TYPE__HEIGHT, new Integer(
							newImageHeight));

			command.add(resizeCommand2);
		}

		// When both deltas are zero, no children were added, so null is returned instead of an
		// empty command.
		if (command.getChildren().length > 0)
			return command;
		return null;
	}
	
	public void eraseSourceFeedback(Request request) {
		// && binds tighter than ||, so only move erasing depends on the drag flag. Clone and add
		// always erase the caret line, and other requests get the superclass's feedback removal.
		if (RequestConstants.REQ_MOVE.equals(request.getType())
				&& isDragAllowed()
				|| RequestConstants.REQ_CLONE.equals(request.getType())
				|| RequestConstants.REQ_ADD.equals(request.getType())) {
			eraseMoveTargetFeedback(request);
		} else {
			super.eraseSourceFeedback(request);
		}
	}
	
	/**
	 * <code>getCommand()</code> -- Handles move (while dragging is allowed), orphan and align
	 * requests here; all other requests go to the superclass.
	 * @param request The request to get the command for
	 * @return A command for the request, or <code>null</code>
	 */
	public Command getCommand(Request request) {
		Object type = request.getType();
		// Move is handled only while dragging is allowed.
		if (RequestConstants.REQ_MOVE.equals(type)
				&& isDragAllowed()) {
			return getMoveCommand((ChangeBoundsRequest) request);
		} else if(RequestConstants.REQ_ORPHAN.equals(type)){
			return getMoveCommand((ChangeBoundsRequest) request);
		}
		else if (RequestConstants.REQ_ALIGN.equals(type)) {
			return getAlignCommand((AlignmentRequest) request);
		}else {
			// Resize requests reach getResizeCommand through the superclass.
			return super.getCommand(request);
		}
	}

	protected Command getMoveCommand(ChangeBoundsRequest cbr) {
		// Shares findDropLocation with the feedback, so the command targets the offset the caret
		// line showed.
		SearchResult r = findDropLocation(cbr.getLocation());

		// As for the feedback, a drop where the search found no location gives no command.
		if (r != null && r.location != null) {
			NonAppendingEditCommand cmd = new NonAppendingEditCommand(
					Messages.ResizeImageEditPolicy_Move);
			
			FlowType model= (FlowType) getHost().getModel();
			RemoveNode removeNode = new RemoveNode(model);
			cmd.appendEdit(removeNode);
			FlowLeaf leaf = (FlowLeaf) r.location.part.getModel();
			// Dropping onto the image itself gives no command.
			if (model.equals(leaf)){
				return null;
			}
			int position = r.location.offset;
			// The factory hook returns the removed image instead of a new object, so the image is
			// moved rather than recreated.
			InsertObject insert = new InsertObject(leaf,position){
				protected FlowType createInsertionObject(){
					return model;
				}
			};
			insert.setResultingLocation(new ModelLocation(model, position));
			cmd.appendEdit(insert);
			// Both ends are the drop point, giving a collapsed selection there on undo, on the
			// side chosen by r.trailing.
			SelectionRange range = new SelectionRange(r.location, r.location,
					true, r.trailing);
			cmd.setUndoRange(range);
			return cmd;
		}
		return null;
	}
	
	protected void eraseMoveTargetFeedback(Request request) {
		if (feedbackFigure != null) {
			feedbackFigure.getParent().remove(feedbackFigure);
			feedbackFigure = null;
		}
	}
	protected void showChangeBoundsFeedback(ChangeBoundsRequest request) {
		// Only move (while dragging is allowed), clone and add draw the caret line. Resize
		// feedback falls to the superclass in the else branch.
		if (RequestConstants.REQ_MOVE.equals(request.getType())
				&& isDragAllowed()
				|| RequestConstants.REQ_CLONE.equals(request.getType())
				|| RequestConstants.REQ_ADD.equals(request.getType())) {
			SearchResult r = findDropLocation(request.getLocation());
			if (r == null || r.location == null)
				return;
			TextLocation loc = r.location;
			CaretInfo info = loc.part.getCaretPlacement(loc.offset,
					r.trailing);
			if (info == null)
				return;
			// The line is created once per drag and reused until eraseMoveTargetFeedback clears
			// it.
			if (feedbackFigure == null) {
				feedbackFigure = new Polyline();
				feedbackFigure.setForegroundColor(ColorConstants.red);
				addFeedback(feedbackFigure);
			}

			// Converts the caret rectangle in place into the feedback layer's coordinates.
			feedbackFigure.translateToRelative(info);
			feedbackFigure.removeAllPoints();
			// A vertical segment from the caret's top (x, y) to (x, y + height).
			PointList pl = new PointList(new int[] { info.getX(),
					info.getY(), info.getX(), info.getY() + info.getHeight() });
			feedbackFigure.setPoints(pl);
		} else {
			super.showChangeBoundsFeedback(request);
		}
	}
	
	protected SearchResult findDropLocation(Point p) {
		// Hit-tests selectable parts only. A TextEditPart is required to turn the point into an
		// offset, and anything else gives null.
		EditPart ep = getHost().getViewer().findObjectAtExcluding(p,
				Collections.EMPTY_LIST, new EditPartViewer.Conditional() {
					public boolean evaluate(EditPart part) {
						return part.isSelectable();
					}
				});
		if (ep instanceof TextEditPart) {
			SearchResult result = new SearchResult();
			CaretRequest req = new CaretRequest();
			req.setType(CaretRequest.LOCATION);
			req.setLocation(p);
			req.isForward = true;
			((TextEditPart) ep).getTextLocation(req, result);
			return result;
		}
		return null;
	}
}
