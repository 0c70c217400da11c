/*
 * Replaces all children of an anchor with one text run holding the new text, and restores them on
 * rollback. The run, a copy of the earlier children and the resulting location are made on the
 * first apply only, so applying again after a rollback puts the same run back.
 */
package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.Anchor;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.TextRun;

import java.util.ArrayList;
import java.util.List;

/**
 * Change the text value of a given anchor
 * 
 */
public class ChangeAnchorText extends MiniEdit
{
	/** anchor to change */
	private Anchor anchor;
	/** new text value */
	private String text;
    private List<FlowType> children;
    private TextRun newRun;

	public ChangeAnchorText(Anchor anchor, String text)
	{
		assert text != null;
		this.anchor = anchor;
		this.text = text;
	}
	
	/**
	 * apply text value to anchor
	 */
	@SuppressWarnings("unchecked")
    @Override
	public void apply()
	{
		if (newRun == null) {
			newRun = RichtextFactory.eINSTANCE.createTextRun();
			newRun.setText(text);
	        // The copy is taken before the clear below, since clearing empties the live list that
	        // rollback needs to restore.
	        children = new ArrayList<FlowType>(anchor.getChildren());
            resultingLocation = new ModelLocation(newRun, newRun.size());
		}
		anchor.getChildren().clear();
		anchor.getChildren().add(newRun);
	}

	/**
	 * @return always true
	 */
	@Override
	public boolean canApply()
	{
		return true;
	}

    @Override
    public void rollback()
    {
        anchor.getChildren().clear();
        anchor.getChildren().addAll(children);
    }

}
