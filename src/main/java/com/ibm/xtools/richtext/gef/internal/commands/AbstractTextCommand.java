/*
 * Base for commands that record the selection to restore as model locations rather than as edit
 * parts. setUndoRange or setUndoLocation fill the four fields. getUndoSelectionRange maps the
 * stored model objects back to edit parts through the viewer's registry. The execute and redo
 * ranges fall back to that same result unless a subclass overrides them.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import org.eclipse.gef.commands.Command;

/**
 * A base class for commands that change the text viewer and selection.
 * Subclasses will fill in the specifics.
 */
@SuppressWarnings("restriction")
public class AbstractTextCommand extends Command implements TextCommand {

    private ModelLocation undoBegin;
    private ModelLocation undoEnd;
    protected boolean undoTrailing;
    protected boolean undoForward;
    
    /**
     * Returns null when the viewer has no edit part registered for the model object.
     */
    protected static TextEditPart lookupModel(RichTextViewer viewer, Object model) {
        return (TextEditPart)viewer.getEditPartRegistry().get(model);
    }

    protected AbstractTextCommand(String label) {
        super(label);
    }

    /*
     * @see TextCommand#getExecuteSelectionRange(RichTextViewer)
     */
    public SelectionRange getExecuteSelectionRange(RichTextViewer viewer) {
        // Execute and redo both resolve to the undo range by default, so a subclass that overrides
        // only this method also changes what redo returns.
        return getUndoSelectionRange(viewer);
    }
    
    /*
     * @see TextCommand#getRedoSelectionRange(RichTextViewer)
     */
    public SelectionRange getRedoSelectionRange(RichTextViewer viewer) {
        return getExecuteSelectionRange(viewer);
    }

    /*
     * @see TextCommand#getUndoSelectionRange(RichTextViewer)
     */
    public SelectionRange getUndoSelectionRange(RichTextViewer viewer) {
        // Both locations stay null until one of the setters has run.
        if (undoBegin == null || undoEnd == null) {
            return null;
        }

        TextEditPart begin = lookupModel(viewer, undoBegin.model);
        TextEditPart end = lookupModel(viewer, undoEnd.model);

        SelectionRange range = null;
        // If either model object no longer has an edit part, no range is returned rather than a
        // partial one.
        if (begin != null && end != null) {
            range = new SelectionRange(
                new TextLocation(begin, undoBegin.offset),
                new TextLocation(end, undoEnd.offset),
                undoForward, undoTrailing);
        }

        return range;
    }

    public void setUndoLocation(ModelLocation begin, ModelLocation end, boolean isForward, boolean trailing) {
        this.undoBegin = begin;
        this.undoEnd = end;
        this.undoForward = isForward;
        this.undoTrailing = trailing;
    }
    
    public void setUndoRange(SelectionRange range) {
        // The casts assume both edit parts have FlowType models.
        this.undoBegin = new ModelLocation((FlowType)range.begin.part.getModel(), range.begin.offset);
        this.undoEnd = new ModelLocation((FlowType)range.end.part.getModel(), range.end.offset);
        this.undoForward = range.isForward;
        this.undoTrailing = range.trailing;
    	// An empty range is collapsed onto one location: a forward range keeps the end location
    	// for both sides, a backward range keeps the begin location.
    	if(range.isEmpty()){
	    	if(range.isForward){
	    		undoBegin = undoEnd;
	    	}
	    	else {
	    		undoEnd = undoBegin;
	    	}
    	}
    }

    public boolean canRedo() {
        return true;
    }

    public boolean canUndo() {
        return true;
    }
}
