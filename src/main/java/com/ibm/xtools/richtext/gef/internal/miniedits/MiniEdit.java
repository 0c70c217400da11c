package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.gef.internal.util.Pair;

/**
 * A small in-place change to the model.
 * 
 * Each miniedit must be rollback-able for undo purposes.
 */
public abstract class MiniEdit
{

	/**
	 * Null until a subclass sets it during construction or apply.
	 */
	protected ModelLocation resultingLocation;
	
	/**
	 * Perform the edit
	 */
	public abstract void apply();
	
	/**
	 * Answer true if this edit can be applied.
	 * 
	 * @return true if this edit can be applied; false otherwise
	 */
	public abstract boolean canApply();
	
	/**
	 * Return the resulting location/focus
	 * @return the resulting location or null
	 */
	protected ModelLocation getResultingLocation() {
		return resultingLocation;
	}
	
	/**
	 * Return the resulting location/focus
	 * @return the resulting range (begin, end) location
	 */
	public Pair<ModelLocation, ModelLocation> getResultingRange() {
		// A single location is reported as an empty range whose ends are equal.
		ModelLocation loc = getResultingLocation();
		return new Pair<ModelLocation, ModelLocation>(loc, loc);
	}
	
	/**
	 * Redo the edit; by default it is simply applied again
	 */
	public void reapply() {
		// Subclasses that keep state from their first apply override this.
		apply();
	}
	
	/**
	 * restore the edit target to original state
	 */
	public abstract void rollback();
	
	/**
	 * Sets the resulting location/focus
	 */
	public void setResultingLocation(ModelLocation loc) {
		resultingLocation = loc;
	}
}
