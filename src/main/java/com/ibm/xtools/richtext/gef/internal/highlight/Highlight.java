/*
 * Pairs each highlight kind with a fixed action id string and finds a kind from its id.
 */
package com.ibm.xtools.richtext.gef.internal.highlight;

public enum Highlight { 
	COMMENT ("com.ibm.rdm.commenting.editcomment"), //$NON-NLS-1$
	DIAGRAMCOMMENT ("com.ibm.rdm.commenting.editdiagramcomment"), //$NON-NLS-1$
	LINK ("com.ibm.rdm.linking.actions.managelinks"), //$NON-NLS-1$
	DIAGRAMLINK("com.ibm.rdm.linking.actions.managediagramlinks"), //$NON-NLS-1$
	REQUIREMENT("com.ibm.rdm.editpart.requirement"), //$NON-NLS-1$
	DIAGRAMREQUIREMENT("com.ibm.rdm.editpart.diagramrequirement"); //$NON-NLS-1$
	
	private final String id;

	private Highlight(String id) {
		this.id = id;
		
	}
	
	public String getActionId() {
		return id;
	}
	
	/**
	 * Scans the constants in declaration order and returns the first whose id equals the argument;
	 * an unmatched id, or a null one, yields null.
	 */
	public static Highlight getHighlight(String id) {
		Highlight h = null;
		for(Highlight i : Highlight.values()){
			if (i.getActionId().equals(id)){
				h = i;
				break;
			}
		}
		return h;		
	}
	
}
