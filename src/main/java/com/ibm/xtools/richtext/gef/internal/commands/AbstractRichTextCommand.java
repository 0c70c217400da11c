/*
 * Base for rich-text commands that build a NonAppendingEditCommand in their execute method and
 * then delegate to it. The selection-range queries and canUndo forward to that inner command once
 * it exists. undo first detaches any paragraph recorded through setImplicitlyAdded, then undoes
 * the inner edits.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.commands.Command;

@SuppressWarnings("restriction")
public class AbstractRichTextCommand extends Command implements TextCommand {

    /**
     * Null until a subclass builds it, so every delegating method checks for null first.
     */
    protected NonAppendingEditCommand editCommand;
    protected Paragraph implicitlyAdded;    

	public AbstractRichTextCommand(String label) {
		super(label);
	}
    
    public AbstractRichTextCommand() {
        super();
    }

    public SelectionRange getExecuteSelectionRange(RichTextViewer viewer) {
        if (editCommand != null) {
            return editCommand.getExecuteSelectionRange(viewer);
        }
        return null;

    }

    public SelectionRange getRedoSelectionRange(RichTextViewer viewer) {
        if (editCommand != null) {
            return editCommand.getRedoSelectionRange(viewer);
        }
        return null;
    }

    public SelectionRange getUndoSelectionRange(RichTextViewer viewer) {
        if (editCommand != null) {
            return editCommand.getUndoSelectionRange(viewer);
        }
        return null;
    }

    public void undo() {
        if (editCommand != null) {
        	// The recorded paragraph is removed only when its container is a FlowContainer;
        	// otherwise only the inner edits are undone.
        	if(implicitlyAdded != null) {
        		EObject parent = implicitlyAdded.eContainer();
        		if(parent instanceof FlowContainer) {
        			((FlowContainer)parent).getChildren().remove(implicitlyAdded);
        		}
        	}
            editCommand.undo();
        }
    }
    public boolean canUndo() {
        if (editCommand != null) {
            return editCommand.canUndo();
        }
        // With no inner command there is nothing to revert, so undo is reported as possible.
        return true;
    }
    
	public void setImplicitlyAdded(Paragraph p) {
		implicitlyAdded = p;
	}        
}
