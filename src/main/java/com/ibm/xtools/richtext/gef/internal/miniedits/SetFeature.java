package com.ibm.xtools.richtext.gef.internal.miniedits;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Sets a feature of a model object; the mini-edit twin of SetStructuralFeatureCommand.
 */
public class SetFeature
	extends MiniEdit
{
	/**
	 * Sentinel that tells an unset feature apart from one explicitly set to null.
	 */
	private static final Object UNSET = new Object();
	private EObject owner;
	private EStructuralFeature feature;
	private Object value;
	private Object before;

	/**
	 * @param label the name of the change; an edit is not labelled itself, its command is
	 * @param owner the object whose feature is set
	 * @param feature the feature to set
	 * @param value the new value
	 */
	public SetFeature(String label, EObject owner, EStructuralFeature feature, Object value) {
		// The label is not kept.
		this.owner = owner;
		this.feature = feature;
		this.value = value;
	}

	@Override
	public void apply() {
		// The old value is read at each apply, so rollback restores the state just before it.
		before = owner.eIsSet(feature) ? owner.eGet(feature) : UNSET;
		owner.eSet(feature, value);
	}

	@Override
	public boolean canApply() {
		return true;
	}

	@Override
	public void rollback() {
		// A feature that was unset before apply is unset again, not set to a value, so eIsSet is
		// false again.
		if (before == UNSET) {
			owner.eUnset(feature);
		} else {
			owner.eSet(feature, before);
		}
	}
}
