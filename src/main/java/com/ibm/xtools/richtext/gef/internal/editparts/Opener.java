/*
 * Mouse listener that sends an open request to its edit part when the left button is released with
 * Ctrl held. A Ctrl-held left press is consumed as well.
 */
package com.ibm.xtools.richtext.gef.internal.editparts;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.swt.SWT;

public class Opener extends
                MouseListener.Stub {

	private EditPart part;

	public Opener(EditPart part) {
		this.part = part;
	}

	public void mousePressed(MouseEvent me) {
		if (me.button== 1 && me.getState() == SWT.CTRL) {
			me.consume();
		}

	}

	/*
	 * @see org.eclipse.draw2d.MouseListener#mouseReleased(org.eclipse.draw2d.MouseEvent)
	 */
	public void mouseReleased(MouseEvent me) {
		// The state must match exactly, so any extra modifier key stops the open request.
		if (me.getState() == (SWT.CTRL | SWT.BUTTON1)) {

			Request request = new Request(RequestConstants.REQ_OPEN);
			part.performRequest(request);
			me.consume();
		}
	}


}
