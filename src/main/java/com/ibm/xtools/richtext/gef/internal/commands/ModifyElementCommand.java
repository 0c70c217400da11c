/*
 * Base for commands that change one model element: execute is final and delegates to redo, and
 * getSelection adds that element to the set to select, whatever the detail value.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.commands.Command;

public abstract class ModifyElementCommand extends Command implements SelectionCommand {
	protected EObject element;

	public ModifyElementCommand(String label, EObject element) {
		super(label);
		this.element = element;
	}
	public final void execute() { 
		redo();
	}
	
	public void getSelection(Set toSelect, int detail) {
		toSelect.add(element);
	}
}
