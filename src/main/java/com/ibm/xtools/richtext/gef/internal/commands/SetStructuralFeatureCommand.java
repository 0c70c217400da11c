/*
 * Sets one EMF feature on an element and restores it on undo, unsetting it again if it was unset
 * before.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public class SetStructuralFeatureCommand extends ModifyElementCommand {

	/**
	 * Sentinel that tells an unset feature apart from one explicitly set to null.
	 */
	private static final Object UNSET = new Object();
	private Object before; 
	private Object after;
	private EStructuralFeature feature;
	
	public SetStructuralFeatureCommand(String label, EObject element, EStructuralFeature feature, Object value) {
		super(label, element);
		this.feature = feature;
		this.after = value;
		// Captured at construction, after feature is assigned, so undo restores the value seen at
		// that moment.
		this.before = getBeforeValue();
	}

	protected Object getBeforeValue() {
		if(element.eIsSet(feature)){
			return element.eGet(feature);
		}else{
			return UNSET;
		}
	}
	
	public void redo() {
		element.eSet(feature, after);
	}
	
	public void undo() {
		if(before == UNSET){
			element.eUnset(feature);
		}else{
			element.eSet(feature, before);
		}
	}
}
