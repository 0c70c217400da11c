/*
 * Command that inserts an image, built from the given URL string, at the caret end of the
 * selection. It runs a single InsertImage edit inside a fresh NonAppendingEditCommand.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.InsertImage;
import com.ibm.xtools.richtext.gef.internal.miniedits.InsertObject;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;

import org.eclipse.emf.common.util.URI;

@SuppressWarnings("restriction")
public class AddImageCommand extends AbstractRichTextCommand {

	private SelectionRange range = null;
	private String imageURL = null;
	
	public AddImageCommand(SelectionRange sr, String imageURL) {
		super(Messages.InsertImageAction_Insert_Object);
		this.range = sr;
		this.imageURL = imageURL;
	}

	public void execute() {
		URI uri = URI.createURI(imageURL);
		if (uri == null || range == null) {
			return;
		}
		editCommand = new NonAppendingEditCommand(getLabel());

    	// A forward selection has its caret at the end and a backward one at the begin; the image
    	// goes at that caret.
    	TextLocation loc = (range.isForward) ? range.end : range.begin;
		// Recorded before the insert so that undo returns to the original selection.
		editCommand.setUndoRange(range);

		editCommand.appendEdit(getInsertObject((FlowLeaf)loc.part.getModel(), loc.offset, uri));
		editCommand.execute();
	}

	/**
	 * Overridable hook that chooses the insertion edit for the node, offset and URI.
	 */
	protected InsertObject getInsertObject(FlowLeaf node, int offset, URI uri) {
		return new InsertImage(node, offset, uri);
	}

}
