/*
 * Workbench action that brings the Properties view to the front of the active page when the view
 * is open. calculateEnabled always returns false, so the action reports itself disabled.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This action opens richtext property view
 */
public class OpenRichtextPropertiesAction extends SelectionAction {

	public OpenRichtextPropertiesAction(IWorkbenchPart part) {
		super(part);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.ui.actions.SelectionAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		return false;
	}

	public void run() {
		if (!showPropertySheetView())
			openPropertySheetShell();
	}

	private void openPropertySheetShell() {
	}

	private boolean showPropertySheetView() {
		IWorkbenchPage page = getWorkbenchPart().getSite().getWorkbenchWindow().getActivePage();
		// findView only locates a view that is already open; it creates none, so a closed
		// Properties view makes this return false.
		IViewPart sheet = page.findView(IPageLayout.ID_PROP_SHEET);
		if (sheet != null) {
			page.activate(sheet);
			return true;
		}
		return false;
	}

}
