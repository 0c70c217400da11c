package com.ibm.xtools.richtext.gef.internal.editpolicies;

import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.gef.internal.commands.NonAppendingEditCommand;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.figures.CaretInfo;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.InsertBlock;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveNode;
import com.ibm.xtools.richtext.gef.internal.requests.CaretRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SearchResult;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;

import java.util.Collections;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class MoveTableEditPolicy extends GraphicalEditPolicy {
	public static final String KEY = "MovingTable"; //$NON-NLS-1$
	private boolean isDragAllowed = true;
	/**
	 * The red vertical caret line that marks the drop point. It is null whenever no feedback is
	 * shown.
	 */
	private Polyline feedbackFigure;

	/**
	 * <code>getCommand()</code> -- Returns a command only for move requests, and only
	 * while dragging is allowed.
	 * @param request The request to get the command for
	 * @return A command for a supported request, otherwise <code>null</code>
	 */
	public Command getCommand(Request request) {
		if(RequestConstants.REQ_MOVE.equals(request.getType())&& isDragAllowed()){
			// The cast assumes every move request reaching this policy is a ChangeBoundsRequest.
			return getMoveCommand((ChangeBoundsRequest) request);
		}		
		return null;
	}
	
	protected Command getMoveCommand(ChangeBoundsRequest cbr) {
		
		SearchResult r = findDropLocation(cbr.getLocation());

		// As for the feedback, a drop where the search found no location gives no command.
		if (r != null && r.location != null) {
			NonAppendingEditCommand cmd = new NonAppendingEditCommand(
					Messages.InsertTableAction_InsertTable);
			
			FlowType table= (FlowType) getHost().getModel();
			// The removal comes before the insert, so the table is detached from its old place
			// before it is placed at the drop offset.
			RemoveNode removeNode = new RemoveNode(table);
			cmd.appendEdit(removeNode);
			FlowLeaf leaf = (FlowLeaf) r.location.part.getModel();
			// Dropping the table into one of its own cells yields no command, even though the
			// remove edit was already appended to the discarded command.
			if (EcoreUtil.isAncestor(table, leaf)){
				return null;
			}	
			int position = r.location.offset;
			// The drop offset is within the leaf under the pointer, so the table is inserted into
			// that leaf's text.
			ModelLocation loc = new ModelLocation(
					(FlowType) r.location.part.getModel(), r.location.offset);
			InsertBlock insert = new InsertBlock(loc, (BlockEntity) table);
			// Records the table with the drop offset as the location after the edit.
			insert.setResultingLocation(new ModelLocation(table, position));
			cmd.appendEdit(insert);
			// Both ends are the drop point, so undo leaves a collapsed selection there. r.trailing
			// chooses which side of the offset it sits on.
			SelectionRange range = new SelectionRange(r.location, r.location,
					true, r.trailing);
			cmd.setUndoRange(range);
			return cmd;
		}
		return null;
	}
	
	protected SearchResult findDropLocation(Point p) {
		// Nothing is excluded, and only selectable parts can match, so non-selectable figures
		// under the pointer are skipped.
		EditPart ep = getHost().getViewer().findObjectAtExcluding(p,
				Collections.EMPTY_LIST, new EditPartViewer.Conditional() {
					public boolean evaluate(EditPart part) {
						return part.isSelectable();
					}
				});
		// Only a TextEditPart can map a point to an offset. Any other hit, or no hit, gives null.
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

	public void showSourceFeedback(Request request) {
		// Move, add and clone requests are routed to the change-bounds feedback. Other types show
		// nothing here.
		if (RequestConstants.REQ_MOVE.equals(request.getType())
				|| RequestConstants.REQ_ADD.equals(request.getType())
				|| RequestConstants.REQ_CLONE.equals(request.getType())) {
			showChangeBoundsFeedback((ChangeBoundsRequest)request);
		} 
	}

	protected void showChangeBoundsFeedback(ChangeBoundsRequest request) {
		// && binds tighter than ||, so the drag flag gates only move requests. Clone and add
		// feedback is shown whether or not dragging is allowed.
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
			// The line is created and added to the feedback layer once per drag, then only moved
			// on later calls.
			if (feedbackFigure == null) {
				feedbackFigure = new Polyline();
				feedbackFigure.setForegroundColor(ColorConstants.red);
				addFeedback(feedbackFigure);
			}
			// Converts the caret rectangle in place from absolute coordinates into the feedback
			// figure's coordinates before the points are built.
			feedbackFigure.translateToRelative(info);
			feedbackFigure.removeAllPoints();
			// The two points form a vertical line from the caret's top to its bottom. For example,
			// x=40, y=10, height=15 gives (40,10) to (40,25).
			PointList pl = new PointList(new int[] { info.getX(),
					info.getY(), info.getX(), info.getY() + info.getHeight() });
			feedbackFigure.setPoints(pl);
		} 
		else {
			super.showSourceFeedback(request);
		}
	}


	public void eraseSourceFeedback(Request request) {
		// Uses the same precedence as the show path, so erasing matches the cases where feedback
		// was drawn.
		if (RequestConstants.REQ_MOVE.equals(request.getType())
				&& isDragAllowed()
				|| RequestConstants.REQ_CLONE.equals(request.getType())
				|| RequestConstants.REQ_ADD.equals(request.getType())) {
			eraseMoveTargetFeedback(request);
		} 
		else {
			super.eraseSourceFeedback(request);
		}
	}

	protected void eraseMoveTargetFeedback(Request request) {
		if (feedbackFigure != null) {
			// Detaching the line and clearing the field makes the next show call build a fresh
			// line.
			feedbackFigure.getParent().remove(feedbackFigure);
			feedbackFigure = null;
		}
	}
	
	public boolean isDragAllowed() {
		return isDragAllowed;
	}
}
