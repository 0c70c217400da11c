package com.ibm.xtools.richtext.gef.internal.handles;

import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.GraphicalEditPart;

/**
 * Utility class that holds all static methods that can construct and set handles to
 * a particular editpart.
 */
public class HandleKit {

/**
 * Constructs a new ResizeHandle. Add the handle to the given <code>List</code>.
 * @param part the editpart owner
 * @param toReturn the list the handle is added to
 * @param centeredResize whether or not the resize is centered around a constant point
 * @param direction the direction of the resize handle.
 */
public static void addResizeHandle(GraphicalEditPart part, List toReturn,
		boolean centeredResize, int direction) {
	// Handles made here are always resizable; the flag cannot be turned off through this kit.
	toReturn.add(new SelectionRangeResizeHandle(part, direction, true, centeredResize));
}

/**
 * Constructs a new Move Handle. Adds the handle to the given <code>List</code>.
 * @param part the editpart owner
 * @param toReturn the list the handle is added to
 */
public static void addMoveHandle(GraphicalEditPart part, List toReturn) {
	toReturn.add(new SelectionRangeMoveHandle(part));
}

/**
 * Adds one move handle and then eight resize handles, clockwise from east. The list gets nine
 * entries, and callers may depend on that order.
 */
public static void addHandles(GraphicalEditPart part, List toReturn, boolean centeredResize) {
	//populating the handles
	addMoveHandle(part, toReturn);
	addResizeHandle(part, toReturn, centeredResize, PositionConstants.EAST);
	addResizeHandle(part, toReturn, centeredResize, PositionConstants.SOUTH_EAST);
	addResizeHandle(part, toReturn, centeredResize, PositionConstants.SOUTH);
	addResizeHandle(part, toReturn, centeredResize, PositionConstants.SOUTH_WEST);
	addResizeHandle(part, toReturn, centeredResize, PositionConstants.WEST);
	addResizeHandle(part, toReturn, centeredResize, PositionConstants.NORTH_WEST);
	addResizeHandle(part, toReturn, centeredResize, PositionConstants.NORTH);
	addResizeHandle(part, toReturn, centeredResize, PositionConstants.NORTH_EAST);
}
}
