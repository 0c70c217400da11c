/*
 * Turns clipboard contents into mini edits and runs them as one AppendableEditCommand at the
 * current selection. execute reads the selection again and uses hasValidTransfer to check for rich
 * text, HTML or plain text. doRun then picks a source in order: the rich-text transfer, then HTML
 * parsed by HTMLReader (both only when pasteInHtml is set), and plain text last. Block-level
 * content goes under the Body child that encloses the caret, which is split at the caret or
 * removed when empty. The first line of plain text is merged into the current leaf, and later
 * lines become new sibling blocks.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.HorizontalLine;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.emf.UnorderedList;
import com.ibm.xtools.richtext.emf.internal.html.HTMLReader;
import com.ibm.xtools.richtext.emf.internal.util.RichTextCopier;
import com.ibm.xtools.richtext.emf.internal.util.StringStatics;
import com.ibm.xtools.richtext.gef.internal.RichTextPlugin;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.ChangeHorizontalLineString;
import com.ibm.xtools.richtext.gef.internal.miniedits.ChangeImageString;
import com.ibm.xtools.richtext.gef.internal.miniedits.ChangeString;
import com.ibm.xtools.richtext.gef.internal.miniedits.InsertNodes;
import com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveNode;
import com.ibm.xtools.richtext.gef.internal.miniedits.SplitNodes;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.util.CopyContents;
import com.ibm.xtools.richtext.gef.internal.util.RichTextTransfer;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;

/**
 * This class inserts the clipboard contents into the text widget.
 */
class InternalPasteCommand extends AbstractRichTextCommand {
	/**
	 * Caches the parsed clipboard HTML between getHtmlElements calls; execute resets it to null in
	 * a finally block, so each paste reads the clipboard afresh.
	 */
	private HTMLReader converter = null;

	/**
	 * Captured in the constructor for canExecute, then replaced at the start of execute.
	 */
	private SelectionRange range;

	private RichTextViewer viewer;

	/**
	 * When false, rich-text and HTML clipboard data are ignored and only plain text is pasted.
	 */
	private boolean pasteInHtml = true;

	public InternalPasteCommand(RichTextViewer viewer, boolean pasteInHtml) {
		this.viewer = viewer;
		range = viewer.getSelectionRange();
		this.pasteInHtml = pasteInHtml;
	}

	/**
	 * Both checks use state at call time: the clipboard is opened on each call, while range is the
	 * one taken at construction.
	 */
	public boolean canExecute() {
		if (range == null || !hasValidTransfer()) {
			return false;
		}
		return true;
	}

	/**
	 * Accounts for insertions that occur on a paragraph style change As paste
	 * actions paragraph styles change, all selection ranges referring to zero
	 * offsets become ambiguous, and may reference the start of a node in the
	 * last block of a paragraph.
	 * 
	 * @param selectedRange
	 *          the selection range used by this command
	 * @param leaf
	 *          the leaf node at the start of the paste range
	 * @return true if the command is inserting text on a new block
	 */
	protected boolean beginningOfBlock(SelectionRange selectedRange, FlowLeaf leaf) {
		// Example: offset 0 in the second run of a paragraph is not a block start, because the
		// preceding leaf has the same containing block; offset 0 in a run whose preceding leaf is
		// absent or in another block is a block start.
		boolean beginOfBlock = selectedRange.begin.offset == 0;
		if (beginOfBlock) {
			FlowLeaf precedingLeafNode = leaf.getPrecedingLeafNode(false, false);
			beginOfBlock = precedingLeafNode == null || precedingLeafNode.getContainingBlock() != leaf.getContainingBlock();
		}
		return beginOfBlock;
	}

	protected boolean endOfBlock(SelectionRange selectedRange, FlowLeaf leaf) {
		// Mirrors beginningOfBlock: an offset equal to leaf.size() counts as the block end only if
		// no following leaf shares this leaf's containing block.
		boolean endOfBlock = (selectedRange.begin.offset == leaf.size());
		if (endOfBlock) {
			FlowLeaf nextLeafNode = leaf.getFollowingLeafNode(false, false);
			endOfBlock = nextLeafNode == null || nextLeafNode.getContainingBlock() != leaf.getContainingBlock();
		}

		return endOfBlock;
	}

	/**
	 * Builds a new block of containerType holding one text run with the given line, to be inserted
	 * at index in container; the edit's resulting location is the end of that new run.
	 */
	private MiniEdit getNewParagraphEdit(FlowContainer container, int index, String line, EClass containerType) {
		TextRun textRun = RichtextFactory.eINSTANCE.createTextRun();
		textRun.setText(line);

		FlowContainer newBlock = (FlowContainer)EcoreUtil.create(containerType);
		newBlock.getChildren().add(textRun);
		MiniEdit insertBlock = new InsertNodes(container, index, newBlock);
		insertBlock.setResultingLocation(new ModelLocation(textRun, textRun.size()));

		return insertBlock;
	}

	protected MiniEdit[] getObjectInsertionEdits(CopyContents contents, SelectionRange selectedRange) {
		List<MiniEdit> edits = new ArrayList<MiniEdit>();
		EcoreUtil.Copier copier = new RichTextCopier();

		FlowLeaf currentLeaf = (FlowLeaf)selectedRange.begin.part.getModel();
		FlowContainer currentBlock = currentLeaf.getContainingBlock();

		// The full block is cloned with the EMF copier, so the inserted nodes are copies and the
		// clipboard's own objects stay outside the document; the clone's children are the default
		// nodes to insert.
		FlowContainer fullblock = (FlowContainer)copier.copy(contents.getFullBlock());
		FlowType[] copiedNodes = fullblock.getChildren().toArray(new FlowType[fullblock.getChildren().size()]);

		// Multi-block content is inserted as whole blocks at Body level, while content within one
		// block is inserted inline among the current block's children.
		if (!contents.isIntraBlock()) {
			// Insert in whole blocks.
			FlowContainer targetContainer = currentBlock.getParent();
			// Climbs until targetContainer is a Body, leaving currentBlock as the Body child that
			// encloses the caret; the leaf must have a Body ancestor.
			while (!(targetContainer instanceof Body)) {
				currentBlock = targetContainer;
				targetContainer = currentBlock.getParent();
			}
			
			int targetIndex = targetContainer.getChildren().indexOf(currentBlock);
			// A non-empty block is split at the caret, and the paste goes after it at index + 1;
			// an empty block is removed, and the paste takes its index.
			if (!currentBlock.isEmpty()) {
				edits.add(new SplitNodes(currentLeaf, selectedRange.begin.offset, targetContainer));
				targetIndex++;
			} else
				edits.add(new RemoveNode(currentBlock));
			
			// A copied list or table is inserted as the single container rather than flattened
			// into its children.
			if (fullblock instanceof UnorderedList || fullblock instanceof Table)
				copiedNodes = new FlowType[] {
						fullblock
				};
				
			edits.add(new InsertNodes(targetContainer, targetIndex, copiedNodes));
		} else {

			// Chooses the child index in currentBlock for the inline nodes: 0 at the block start,
			// the child count at the block end, and otherwise just after the caret's enclosing
			// child, with a split at the caret.
			int i = 0;
			if (beginningOfBlock(selectedRange, currentLeaf)) {
				i = 0;
			} else if (!endOfBlock(selectedRange, currentLeaf)) {
				// The leaf may sit inside inline containers, so the walk climbs to its ancestor
				// that is a direct child of currentBlock.
				FlowType temp = currentLeaf;
				while (temp.getParent() != currentBlock) {
					temp = temp.getParent();
				}
				i = currentBlock.getChildren().indexOf(temp) + 1;
				// i is computed from the tree as it stands before this split edit is applied.
				edits.add(new SplitNodes(currentLeaf, selectedRange.begin.offset, currentBlock));
			} else {
				i = currentBlock.getChildren().size();
			}

			edits.add(new InsertNodes(currentBlock, i, copiedNodes));
		}
		return edits.toArray(new MiniEdit[edits.size()]);
	}

	/**
	 * Returns null when the clipboard HTML yields no blocks, which makes doRun fall back to plain
	 * text.
	 */
	protected MiniEdit[] getHtmlEdits(String text, SelectionRange selectedRange) {
		List<BlockEntity> list = getHtmlElements();
		if (list.size() > 0) {
			List<MiniEdit> edits = new ArrayList<MiniEdit>();

			FlowLeaf currentLeaf = (FlowLeaf)selectedRange.begin.part.getModel();
			FlowContainer currentBlock = currentLeaf.getContainingBlock();

			// Insert in whole blocks.
			FlowContainer targetContainer = currentBlock.getParent();
			// Same climb to the Body child as in getObjectInsertionEdits.
			while (!(targetContainer instanceof Body)) {
				currentBlock = targetContainer;
				targetContainer = currentBlock.getParent();
			}
			
			int index = targetContainer.getChildren().indexOf(currentBlock);
			if (!currentBlock.isEmpty()) {
				edits.add(new SplitNodes(currentLeaf, selectedRange.begin.offset, targetContainer));
				index++;
			} else
				edits.add(new RemoveNode(currentBlock));

			// All parsed blocks go into one insert edit, placed after the split block or where the
			// removed block was.
			FlowType[] array = new FlowType[list.size()];
			list.toArray(array);
			edits.add(new InsertNodes(targetContainer, index, array));
			return edits.toArray(new MiniEdit[edits.size()]);
		}
		return null;
	}

	/**
	 * Reads and parses the clipboard HTML only when converter is null; later calls in the same
	 * execute reuse the parsed results. With no HTML on the clipboard, it returns an empty list
	 * and leaves converter null. A load IOException is logged, and getResults is still called.
	 */
	protected List<BlockEntity> getHtmlElements() {
		if (converter == null) {
			final Clipboard cb = new Clipboard(null);
			String htmlContents = (String)cb.getContents(HTMLTransfer.getInstance());
			// The SWT clipboard holds native resources, so it is disposed as soon as the HTML is
			// read.
			cb.dispose();
			if (htmlContents == null)
				return new ArrayList<BlockEntity>();

			converter = new HTMLReader(htmlContents);

			try {
				converter.load();
			} catch (IOException e) {
				RichTextPlugin.log(RichTextPlugin.getPluginId(), e);
			}
		}

		return converter.getResults();
	}

	protected MiniEdit[] getTextEdits(String contents, SelectionRange selectedRange) {
		List<MiniEdit> edits = new ArrayList<MiniEdit>();

		// Example: the text "a", tab, "b" becomes "a", eight spaces, "b".
		contents = contents.replaceAll("\t", "        ");
		String newline = StringStatics.PLATFORM_NEWLINE;
		// The tokenizer treats each character of the platform newline as a delimiter and returns
		// no empty tokens. So blank lines between text lines produce no empty paragraphs: with a
		// two-character newline, "a", two newlines, "b" yields only "a" and "b".
		StringTokenizer tokenizer = new StringTokenizer(contents, newline);

		FlowLeaf leaf = (FlowLeaf)selectedRange.begin.part.getModel();
		
		// The block returned by wrap() sets both where new paragraphs go (just after it in its
		// parent) and their type (its eClass).
		FlowContainer block = leaf.getContainingBlock().wrap();
		FlowContainer blockParent = block.getParent();
		int index = blockParent.getChildren().indexOf(block) + 1;
		int offset = selectedRange.begin.offset;

		// Insert the first line if one exists and if it goes in the middle of the
		// block
		if (tokenizer.hasMoreTokens() && !contents.startsWith(newline)) {
			String line = tokenizer.nextToken();
			if (leaf instanceof TextRun)
				edits.add(new ChangeString((TextRun)leaf, line, offset, false));
			else if (leaf instanceof ImageType)
				edits.add(new ChangeImageString((ImageType)leaf, line, offset, false));
			else if (leaf instanceof HorizontalLine)
				edits.add(new ChangeHorizontalLineString((HorizontalLine)leaf, line, offset, false));
			// Advancing offset places the split below after the merged first line; for example,
			// caret 3 and line "abc" split at offset 6.
			offset += line.length();
		}

		// Only text containing a newline splits the block, and endOfBlock is checked against the
		// original caret offset, not the advanced one.
		if (contents.indexOf(newline) >= 0 && !endOfBlock(selectedRange, leaf)) {
			edits.add(new SplitNodes(leaf, offset, blockParent));
		}

		// Each remaining token becomes a new paragraph at consecutive indexes. Example: "x",
		// newline, "y", newline, "z" with a mid-block caret merges x into the leaf, then inserts y
		// at index and z at index + 1.
		while (tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken();
			assert (line != null);
			edits.add(getNewParagraphEdit(blockParent, index, line, block.eClass()));
			index++;
		}

		// The tokenizer drops the empty final token, so a trailing newline needs this explicit
		// empty paragraph.
		if (contents.endsWith(newline))
			edits.add(getNewParagraphEdit(blockParent, index, "", block.eClass()));

		return edits.toArray(new MiniEdit[edits.size()]);
	}

	/**
	 * Returns true only if rich text or HTML is present, or the plain text is non-empty; for
	 * example, empty plain text with HTML present gives true. The finally block disposes the
	 * clipboard on every path.
	 */
	protected boolean hasValidTransfer() {
		Clipboard cb = new Clipboard(null);
		try {
			final boolean hasRichText = cb.getContents(RichTextTransfer.getInstance()) != null;
			final String content = (String)cb.getContents(TextTransfer.getInstance());
			final boolean hasHTML = cb.getContents(HTMLTransfer.getInstance()) != null;
			// Empty or missing plain text makes the paste unavailable unless rich text or HTML is
			// present.
			if ((content == null || content.length() == 0) && !hasRichText && !hasHTML) {
				return false;
			}
			return content != null || hasRichText || hasHTML;
		} finally {
			cb.dispose();
		}
	}

	public void execute() {
		// Reading the selection again picks up changes made since construction, such as a range
		// removed by the RemoveRangeCommand that PasteCommand runs first.
		range = viewer.getSelectionRange();
		
		if (range == null || !hasValidTransfer())
			return;

		// The three transfers are read again here and rechecked below, rather than reused from
		// hasValidTransfer.
		final Clipboard cb = new Clipboard(null);
		final String contents = (String)cb.getContents(TextTransfer.getInstance());
		final Object richTextContents = cb.getContents(RichTextTransfer.getInstance());
		final Object htmlContents = cb.getContents(HTMLTransfer.getInstance());
		cb.dispose();

		if (((contents == null) || (contents.length() == 0)) && (htmlContents == null) && (richTextContents == null))
			return;
		if (range != null) {
			try {
				doRun(contents, (CopyContents)richTextContents, htmlContents);
				// Runs only if doRun returns normally, including when doRun stops early with no
				// usable content and leaves editCommand empty.
				editCommand.setUndoRange(range);
			} finally {
				converter = null;
			}
		}
	}

	/**
	 * Chooses edits in priority order: the rich-text copy, then HTML (both only when pasteInHtml
	 * is set), then plain text. With no usable source, it beeps, logs a warning and leaves the new
	 * editCommand without edits.
	 */
	public void doRun(String contents, CopyContents copyContents, Object htmlContents) {
		editCommand = new AppendableEditCommand(Messages.PasteTextAction_Paste_Tip);
		MiniEdit[] edits = null;

		if (pasteInHtml) {
			if (copyContents != null)
				edits = getObjectInsertionEdits(copyContents, range);
			else if (htmlContents != null)
				edits = getHtmlEdits((String)htmlContents, range);
		}

		// Plain text is also the fallback when the clipboard HTML parses to no blocks.
		if (edits == null && contents != null)
			edits = getTextEdits(contents, range);

		if (edits == null) {
			Display.getDefault().beep();
			RichTextPlugin.log(
					RichTextPlugin.getPluginId(), Messages.PasteTextAction_Clipboard_Content_Not_Pasted, null, IStatus.WARNING);
			return;
		}

		for (int i = 0; i < edits.length; i++)
			editCommand.appendEdit(edits[i]);

		editCommand.execute();
	}
}
