package com.ibm.xtools.richtext.gef.internal.editpolicies;

import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.HorizontalLine;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.ListItem;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.commands.AddLinkCommand;
import com.ibm.xtools.richtext.gef.internal.commands.AppendableEditCommand;
import com.ibm.xtools.richtext.gef.internal.commands.NonAppendingEditCommand;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.ChangeHorizontalLineString;
import com.ibm.xtools.richtext.gef.internal.miniedits.ChangeImageString;
import com.ibm.xtools.richtext.gef.internal.miniedits.ChangeString;
import com.ibm.xtools.richtext.gef.internal.miniedits.IndentBlock;
import com.ibm.xtools.richtext.gef.internal.miniedits.IndentListItem;
import com.ibm.xtools.richtext.gef.internal.miniedits.InsertAnchor;
import com.ibm.xtools.richtext.gef.internal.miniedits.InsertImage;
import com.ibm.xtools.richtext.gef.internal.miniedits.InsertObject;
import com.ibm.xtools.richtext.gef.internal.miniedits.MergeBlocks;
import com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit;
import com.ibm.xtools.richtext.gef.internal.miniedits.OutdentBlock;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveRange2;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveText;
import com.ibm.xtools.richtext.gef.internal.miniedits.SplitNodes;
import com.ibm.xtools.richtext.gef.internal.requests.ExRequestConstants;
import com.ibm.xtools.richtext.gef.internal.requests.TextRequest;
import com.ibm.xtools.richtext.gef.internal.requests.URLDropRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SearchResult;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;
import com.ibm.xtools.richtext.gef.internal.tools.TextTool;
import com.ibm.xtools.richtext.gef.internal.util.Pair;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * Turns the text requests on the body into commands built from mini-edits: typing, Backspace,
 * Delete, the removal of a range, Enter, Shift+Enter, indent and outdent, and the drop of a file
 * or URL as an image or a link. Each command's undo range is the request's range.
 */
public class BodyEditPolicy extends AbstractEditPolicy {

	public Command getCommand(Request request) {
		Object type = request.getType();
		if (type == ExRequestConstants.REQ_FILE_DROP) {
			return getDropCommand((URLDropRequest)request);
		}
		if (!(request instanceof TextRequest)) {
			return null;
		}
		TextRequest textRequest = (TextRequest)request;
		if (type == TextRequest.REQ_INSERT) {
			// The three insertion requests share one builder; only the label shown for undo
			// differs.
			return getInsertionCommand(textRequest, Messages.BodyEditPolicy_Typing);
		} else if (type == TextRequest.REQ_NEW_LINE) {
			return getInsertionCommand(textRequest, Messages.BodyEditPolicy_New_Line);
		} else if (type == TextRequest.REQ_LINE_BREAK) {
			return getInsertionCommand(textRequest, Messages.BodyEditPolicy_Line_Break);
		} else if (type == TextRequest.REQ_BACKSPACE) {
			return getBackspaceCommand(textRequest);
		} else if (type == TextRequest.REQ_DELETE) {
			return getDeleteCommand(textRequest);
		} else if (type == TextRequest.REQ_REMOVE_RANGE) {
			return getRemoveRangeCommand(textRequest);
		} else if (type == TextRequest.REQ_INDENT) {
			return getIndentCommand(textRequest);
		} else if (type == TextRequest.REQ_OUTDENT) {
			return getOutdentCommand(textRequest);
		}
		return null;
	}

	/**
	 * The host answers the text requests, except the adjustment of a selection range, which
	 * selection policies answer, and the drop of a file.
	 */
	public EditPart getTargetEditPart(Request request) {
		Object type = request.getType();
		if (type == ExRequestConstants.REQ_FILE_DROP
			|| request instanceof TextRequest && type != TextRequest.REQ_ADJUST_SELECTION_RANGE) {
			return getHost();
		}
		return null;
	}

	/**
	 * Removes the character or object before the caret; at the start of a block, merges the
	 * block into the one before it.
	 */
	protected Command getBackspaceCommand(TextRequest request) {
		SelectionRange range = request.getSelectionRange();
		// With a selection, Backspace removes the selection instead of one character.
		if (!range.isEmpty()) {
			return getRemoveRangeCommand(request);
		}
		FlowLeaf leaf = (FlowLeaf)range.begin.part.getModel();
		int offset = range.begin.offset;
		BlockEntity block = leaf.getContainingBlock();
		// Leaves of the block that end at the caret, such as empty runs, are passed over.
		while (offset == 0) {
			FlowLeaf previous = leaf.getPrecedingLeafNode(false, false);
			// With no leaf before the caret, at the very start, there is nothing to remove.
			if (previous == null) {
				return UnexecutableCommand.INSTANCE;
			}
			if (previous.getContainingBlock() != block) {
				return getMergeCommand(previous, leaf, range);
			}
			leaf = previous;
			// The loop repeats only when this leaf is empty, since its size is then 0 again.
			offset = leaf.size();
		}
		// The unit before the caret is removed: a caret at 4 removes the character at 3.
		return createCommand(Messages.BodyEditPolicy_Backspace, createUnitRemoval(leaf, offset - 1), range);
	}

	/**
	 * Removes the character or object after the caret; at the end of a block, merges the block
	 * after it into it.
	 */
	protected Command getDeleteCommand(TextRequest request) {
		SelectionRange range = request.getSelectionRange();
		if (!range.isEmpty()) {
			return getRemoveRangeCommand(request);
		}
		FlowLeaf leaf = (FlowLeaf)range.begin.part.getModel();
		int offset = range.begin.offset;
		BlockEntity block = leaf.getContainingBlock();
		while (offset == leaf.size()) {
			FlowLeaf next = leaf.getFollowingLeafNode(false, false);
			if (next == null) {
				return UnexecutableCommand.INSTANCE;
			}
			if (next.getContainingBlock() != block) {
				// At the end of the block, the next block is merged into this one.
				return getMergeCommand(leaf, next, range);
			}
			leaf = next;
			offset = 0;
		}
		// The unit after the caret is removed: a caret at 4 removes the character at 4.
		return createCommand(Messages.BodyEditPolicy_Delete, createUnitRemoval(leaf, offset), range);
	}

	/**
	 * Removes the text and nodes of the request's range.
	 */
	protected Command getRemoveRangeCommand(TextRequest request) {
		SelectionRange range = request.getSelectionRange();
		return createCommand(Messages.BodyEditPolicy_Remove_Text, createRemoval(range), range);
	}

	/**
	 * Indents each block of the range: a list item into a nested list, any other block into a
	 * block quote.
	 */
	protected Command getIndentCommand(TextRequest request) {
		NonAppendingEditCommand command = new NonAppendingEditCommand(Messages.BodyEditPolicy_Indent);
		// A range with no blocks gives a command holding no edits.
		command.setUndoRange(request.getSelectionRange());
		for (FlowContainer block : getBlocks(request.getSelectionRange())) {
			if (block instanceof ListItem) {
				command.appendEdit(new IndentListItem((ListItem)block));
			} else {
				command.appendEdit(new IndentBlock(block));
			}
		}
		return command;
	}

	/**
	 * Moves each list item of the range out of its list; a command without list items cannot
	 * execute.
	 */
	protected Command getOutdentCommand(TextRequest request) {
		NonAppendingEditCommand command = new NonAppendingEditCommand(Messages.RichTextActionFactory_Decrease_Indent);
		command.setUndoRange(request.getSelectionRange());
		for (FlowContainer block : getBlocks(request.getSelectionRange())) {
			if (block instanceof ListItem) {
				// Blocks that are not list items stay as they are.
				command.appendEdit(new OutdentBlock(block));
			}
		}
		return command;
	}

	/**
	 * Drops the first URL at the text location under the drop point: an image file as an image,
	 * any other URL as a link, which cannot be made inside a link.
	 */
	private Command getDropCommand(URLDropRequest request) {
		URL url = request.getFirstURL();
		// Searched from the part under the drop point, as a click is.
		SearchResult result = TextTool.findLocation(getHost().getViewer(), request.getLocation(), (TextEditPart)getHost());
		if (url == null || result.location == null) {
			return null;
		}
		TextLocation loc = result.location;
		// The range is collapsed at the drop location and keeps the trailing side the search
		// found.
		SelectionRange range = new SelectionRange(loc, loc, true, result.trailing);
		FlowLeaf leaf = (FlowLeaf)loc.part.getModel();
		URI uri = URI.createURI(url.toString());
		// The type is guessed from the file name alone; "a.png" gives image/png. An unknown name
		// gives null, and the URL becomes a link.
		String contentType = URLConnection.guessContentTypeFromName(url.getPath());
		if (contentType != null && contentType.startsWith("image/")) { //$NON-NLS-1$
			return createCommand(Messages.BodyEditPolicy_Drop_File, new InsertImage(leaf, loc.offset, uri), range);
		}
		if (AddLinkCommand.findSelectedAnchor(range) != null) {
			// Holding no edit, the command cannot execute; its label tells why.
			return new NonAppendingEditCommand(Messages.BodyEditPolicy_Cannot_Create_Link_In_Link);
		}
		return createCommand(Messages.BodyEditPolicy_Link_Creation,
			new InsertAnchor(leaf, loc.offset, leaf, loc.offset, uri, null, null), range);
	}

	/**
	 * Merges the block of the second leaf into the block of the first; blocks of different table
	 * cells are not merged, as that would take a cell apart.
	 */
	private Command getMergeCommand(FlowLeaf first, FlowLeaf second, SelectionRange range) {
		// Two leaves outside any table both give null, so their blocks can merge.
		if (getCell(first) != getCell(second)) {
			return UnexecutableCommand.INSTANCE;
		}
		return createCommand(Messages.BodyEditPolicy_Merge,
			new MergeBlocks(first.getContainingBlock(), second.getContainingBlock()), range);
	}

	/**
	 * Builds typing, Enter or Shift+Enter: the insertion at the caret, after the removal of the
	 * selected range if there is one. Typing gives an AppendableEditCommand, which the text tool
	 * joins to the typing before it.
	 */
	private Command getInsertionCommand(final TextRequest request, String label) {
		SelectionRange range = request.getSelectionRange();
		NonAppendingEditCommand command = request.getType() == TextRequest.REQ_INSERT
			? new AppendableEditCommand(label) : new NonAppendingEditCommand(label);
		command.setUndoRange(range);
		if (range.isEmpty()) {
			command.appendEdit(createInsertion(request, (FlowLeaf)range.begin.part.getModel(), range.begin.offset));
			return command;
		}
		// The removal is built now. The insertion depends on where the removal leaves the caret,
		// so it is built in apply().
		final MiniEdit removal = createRemoval(range);
		command.appendEdit(new MiniEdit() {
			private MiniEdit insertion;

			public void apply() {
				removal.apply();
				// The insertion is created once, on the first apply. reapply() and rollback()
				// reuse it, so apply() must run first.
				if (insertion == null) {
					// The insertion goes where the removal leaves the caret, known only now.
					ModelLocation loc = removal.getResultingRange().left;
					insertion = createInsertion(request, (FlowLeaf)loc.model, loc.offset);
				}
				insertion.apply();
			}

			public void reapply() {
				removal.reapply();
				insertion.reapply();
			}

			// Only the removal can be checked, because the insertion does not exist before
			// apply().
			public boolean canApply() {
				return removal.canApply();
			}

			public void rollback() {
				// Edits are undone in reverse order: the insertion first, then the removed text is
				// restored.
				insertion.rollback();
				removal.rollback();
			}

			public Pair<ModelLocation, ModelLocation> getResultingRange() {
				// This is valid only after apply(), and it is the caret range after the inserted
				// text.
				return insertion.getResultingRange();
			}
		});
		return command;
	}

	/**
	 * Returns the edit that inserts, at the offset of the leaf, what the request asks for: a split
	 * of the block for Enter, a line break for Shift+Enter, otherwise the request's text.
	 */
	private static MiniEdit createInsertion(TextRequest request, FlowLeaf leaf, int offset) {
		if (request.getType() == TextRequest.REQ_NEW_LINE) {
			// A paragraph of a list item splits the item.
			return new SplitNodes(leaf, offset, leaf.getContainingBlock().wrap().getParent());
		}
		if (request.getType() == TextRequest.REQ_LINE_BREAK) {
			return new InsertObject(leaf, offset) {
				protected FlowType createInsertionObject() {
					return RichtextFactory.eINSTANCE.createLineBreak();
				}

				protected void doIt() {
					super.doIt();
					// The caret goes to the start of the run after the break, added if there is none.
					List<FlowType> siblings = node.getParent().getChildren();
					// This is the index of the sibling right after the inserted break.
					int index = siblings.indexOf(startingLocation.model) + 1;
					// If the break ends its parent or is followed by something other than a run,
					// an empty run is added so the caret has a text position.
					if (index == siblings.size() || !(siblings.get(index) instanceof TextRun)) {
						siblings.add(index, RichtextFactory.eINSTANCE.createTextRun());
					}
					startingLocation = resultingLocation = new ModelLocation(siblings.get(index), 0);
				}
			};
		}
		final String text = request.getText();
		if (leaf instanceof TextRun) {
			return new ChangeString((TextRun)leaf, text, offset, false);
		} else if (leaf instanceof ImageType) {
			return new ChangeImageString((ImageType)leaf, text, offset, false);
		} else if (leaf instanceof HorizontalLine) {
			return new ChangeHorizontalLineString((HorizontalLine)leaf, text, offset, false);
		}
		// Beside a line break the text goes into a run of its own, with the caret after it.
		return new InsertObject(leaf, offset) {
			protected FlowType createInsertionObject() {
				TextRun run = RichtextFactory.eINSTANCE.createTextRun();
				run.setText(text);
				return run;
			}

			// The range collapses to the location after the new run, so no text stays selected.
			public Pair<ModelLocation, ModelLocation> getResultingRange() {
				return new Pair<ModelLocation, ModelLocation>(resultingLocation, resultingLocation);
			}
		};
	}

	/**
	 * Returns the edit removing the character or object at the offset of the leaf.
	 */
	private static MiniEdit createUnitRemoval(FlowLeaf leaf, int offset) {
		if (leaf instanceof TextRun) {
			// One character is removed: the range from offset to offset + 1.
			return new RemoveText((TextRun)leaf, offset, offset + 1);
		}
		// Any other leaf is removed whole, as one unit, whatever the offset.
		return new RemoveRange2(leaf, 0, leaf, 1);
	}

	/**
	 * Returns the edit removing the range, which typing over it also runs before the insertion.
	 */
	protected MiniEdit createRemoval(SelectionRange range) {
		// The range may start and end in different leaves, even in different blocks.
		return new RemoveRange2((FlowLeaf)range.begin.part.getModel(), range.begin.offset,
			(FlowLeaf)range.end.part.getModel(), range.end.offset);
	}

	private static Command createCommand(String label, MiniEdit edit, SelectionRange range) {
		// Commands built here never join the command before them.
		NonAppendingEditCommand command = new NonAppendingEditCommand(label);
		command.setUndoRange(range);
		command.appendEdit(edit);
		return command;
	}

	/**
	 * Returns the distinct innermost blocks of the range, a block of a list item standing for the
	 * item.
	 */
	private static List<FlowContainer> getBlocks(SelectionRange range) {
		List<FlowContainer> blocks = new ArrayList<FlowContainer>();
		for (TextEditPart part : range.getInnermostBlocks()) {
			// wrap() makes a block of a list item stand for the item. The contains check keeps
			// each block once, even when several inner blocks map to it.
			FlowContainer block = ((FlowContainer)part.getModel()).wrap();
			if (!blocks.contains(block)) {
				blocks.add(block);
			}
		}
		return blocks;
	}

	/**
	 * Returns the table cell holding the node, or null.
	 */
	private static TableData getCell(FlowType node) {
		// The walk climbs the parents to the nearest cell and ends at null when the node is in no
		// table.
		while (node != null && !(node instanceof TableData)) {
			node = node.getParent();
		}
		return (TableData)node;
	}
}
