/*
 * Declares what a find/replace dialog drives on its target: stepwise search with direction, case
 * and whole-word options, replacing the selection or all matches, optional highlighting and a
 * status message.
 */
package com.ibm.xtools.richtext.gef.internal.find;

public interface IFindReplaceTarget {
	
	public boolean isEditable();
	
	public boolean supportsHighlight();
	
	public boolean findString(String findString, boolean searchForward, boolean matchCase, boolean wholeWord);
	
	public void replaceSelection(String replaceString, boolean searchForward);
	
	public void highlightAll(String findString, boolean matchCase);
	
	public void clearSelection();
	
	public String getStatus();
	
	public void replaceAll(String findString, String replaceString, boolean matchCase, boolean wholeWord);
	
}
