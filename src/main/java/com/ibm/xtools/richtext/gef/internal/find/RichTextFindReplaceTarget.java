package com.ibm.xtools.richtext.gef.internal.find;

import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.HorizontalLine;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.emf.impl.DocumentString;
import com.ibm.xtools.richtext.gef.internal.commands.AppendableCommandStack;
import com.ibm.xtools.richtext.gef.internal.commands.AppendableEditCommand;
import com.ibm.xtools.richtext.gef.internal.commands.SelectAllCommand;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.ChangeHorizontalLineString;
import com.ibm.xtools.richtext.gef.internal.miniedits.ChangeImageString;
import com.ibm.xtools.richtext.gef.internal.miniedits.ChangeString;
import com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveRange2;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextFindReplaceTarget implements IFindReplaceTarget {
	
	protected DocumentString document;
	
	protected RichTextViewer viewer;
	
	protected Matcher matcher;
	
	protected SelectionRange cachedRange;
	
	protected String status;
	
	/**
	 * The matcher runs directly over the document character sequence, so offsets are absolute
	 * document offsets.
	 */
	public RichTextFindReplaceTarget(DocumentString sequence, RichTextViewer viewer) {
		document = sequence;
		this.viewer = viewer;
	}

	public void clearSelection() {
		status = ""; //$NON-NLS-1$
		cachedRange = null;
		// With no selection range there is nothing to collapse.
		if (viewer.getSelectionRange() != null) {
			TextLocation loc = viewer.getSelectionRange().begin;
			viewer.setSelectionRange(new SelectionRange(loc, loc, true, true));
		}
	}

	public boolean findString(String findString, boolean searchForward, boolean matchCase, boolean wholeWord) {
		
		// Translate the start of the range to absolute offset.
		// If there is no selection, find from 0.
		int searchOffset = 0;
		setStatus(""); //$NON-NLS-1$
		
		SelectionRange currentRange = viewer.getSelectionRange();
		if (currentRange != null) {
			// The selection start is converted from part-relative to absolute so it can be given
			// to the matcher.
			searchOffset = ((FlowType)currentRange.begin.part.getModel()).translateToAbsolute(currentRange.begin.offset);
		}
		
		// The look-arounds apply only when the end character is a letter or digit; they match at
		// the start and end of the document, and beside punctuation or a line break, too. Throws
		// on an empty findString.
		if (wholeWord) {
			// no letter or digit may stand before/after the match to ensure
			// it doesn't find sub-strings within words
			String quoted = Pattern.quote(findString);
			if (Character.isLetterOrDigit(findString.charAt(0))) {
				quoted = "(?<![\\p{IsLetter}\\p{IsDigit}])" + quoted; //$NON-NLS-1$
			}
			if (Character.isLetterOrDigit(findString.charAt(findString.length() - 1))) {
				quoted = quoted + "(?![\\p{IsLetter}\\p{IsDigit}])"; //$NON-NLS-1$
			}
			findString = quoted;
		}
			
		int patternFlags = (wholeWord ? 0 : Pattern.LITERAL) | 
		                   (matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		// Reuses the matcher only when pattern text and flags are unchanged; reusing means this is
		// a repeat search, so the start moves one character to skip the current match.
		if (matcher == null ||
			! (matcher.pattern().pattern().equals(findString) &&
			   matcher.pattern().flags() == patternFlags)) {
			matcher = Pattern.compile(findString, patternFlags).matcher(document);
		} else {
			if (searchForward && searchOffset < document.length()) {
				searchOffset++;
			} else if (searchOffset >= 0) {
				searchOffset--;
			}
		}
		
		if (searchForward) {
			boolean found = matcher.find(searchOffset);
			// Wrap-around: with no match after the offset, the search restarts from 0 and status
			// reports reaching the end.
			if (!found && searchOffset > 0) {
				matcher.reset();
				found = matcher.find();
				setStatus(Messages.RichTextFindReplaceTarget_End_Of_Page);
			}
			if (found) {
				selectRangeFromMatcher();
				return true;
			}
		} else {
			// No backward regex search exists, so matches are scanned forward from 0, keeping the
			// last one ending at or before searchOffset.
			boolean found = matcher.find(0);
			int resultOffset = -1;
			// check if it finds match while searching forward and reach the searchOffset
			// matcher range end + 1 is the last character of text found
			if (found && matcher.start() + matcher.group().length() > searchOffset) {
				// it reaches the top of document, start to search backforward
				searchOffset = document.length();
				setStatus(Messages.RichTextFindReplaceTarget_Top_Of_Page);
			}
			while (found && matcher.start() + matcher.group().length() < searchOffset + 1) {
				resultOffset = matcher.start();
				found = matcher.find();
			}
			if (resultOffset > -1) {
				// Re-runs find at the chosen start so matcher.start and end describe that match
				// for selectRangeFromMatcher.
				matcher.find(resultOffset);
				selectRangeFromMatcher();
				return true;
			}
		}
		
		clearSelection();
		setStatus(Messages.RichTextFindReplaceTarget_Phrase_Not_Found);
		return false;
	}

	public String getStatus() {
		return status;
	}

	public void highlightAll(String findString, boolean matchCase) {}

	public boolean isEditable() {
		return true;
	}

	public void replaceSelection(String replaceText, boolean searchForward) {
		// Replaces only when the selection is still the exact range the last find selected; any
		// other selection just clears the cache.
		if (cachedRange != null && viewer.getSelectionRange() == cachedRange) {
			assert !cachedRange.isEmpty();
			
			// Recorded what we are replacing, so we can do an undo even if we
			// can't do it right now.
			AppendableEditCommand cmd =
					new AppendableEditCommand(Messages.RichTextFindReplaceTarget_Replace_Text);
			// The undo range is recorded before the removal changes the document.
			cmd.setUndoRange(cachedRange);

			// Execute a Remove command
			RemoveRange2 remove =
				new RemoveRange2((FlowLeaf) cachedRange.begin.part.getModel(),cachedRange.begin.offset, (FlowLeaf)cachedRange.end.part.getModel(), cachedRange.end.offset);
			cmd.appendEdit(remove);
			// After the removal executes, the viewer selection is expected to be an empty caret
			// where the insertion goes.
			viewer.getEditDomain().getCommandStack().execute(cmd);
			
			if (replaceText.length() > 0) {
				// Insert the replacement text
				SelectionRange range = viewer.getSelectionRange();
				if (range != null) {
					assert range.isEmpty();
					FlowLeaf model = (FlowLeaf) range.begin.part.getModel();
					MiniEdit edit = null;
					if (model instanceof TextRun) {
						edit = new ChangeString((TextRun)model, replaceText,
						                range.begin.offset, false, !searchForward);
					} else if (model instanceof ImageType) {
						edit = new ChangeImageString((ImageType)model, replaceText,
						        range.begin.offset, false, !searchForward);
					} else if (model instanceof HorizontalLine) {
						edit = new ChangeHorizontalLineString((HorizontalLine)model, replaceText,
						        range.begin.offset, false, !searchForward);
					}
					// The insertion joins the same command so one undo reverts both removal and
					// insertion; executePending runs only the newly appended edit.
					if (edit != null) {
						cmd.appendEdit(edit);
						((AppendableCommandStack)viewer.getEditDomain().getCommandStack()).executePending(cmd);
					}
				}
			} // if replace string > 0
		}
		cachedRange = null;
	}

	/**
	 * Selects the range of the matcher's current match.
	 */
	private void selectRangeFromMatcher() {
		TextLocation startLoc = null, endLoc = null;
		
		int startOffset = matcher.start();
		int endOffset = matcher.end();
		
		// Start maps with true and end with false, so at part boundaries they can resolve into
		// different parts.
		ModelLocation start = document.mapToModel(startOffset, true);
		ModelLocation end = document.mapToModel(endOffset, false);

		TextEditPart part = null;
		if (start != null) {
			part = (TextEditPart) viewer.getEditPartRegistry().get(start.model);
			if (part != null && start.offset <= part.getLength()) {
				startLoc = new TextLocation(part, start.offset);
			}
		}
		part = null;
		if (end != null) {
			part = (TextEditPart) viewer.getEditPartRegistry().get(end.model);
			if (part != null && end.offset <= part.getLength()) {
				endLoc = new TextLocation(part, end.offset);
			}
		}
		// The selection and cache are set only if both ends resolve to edit parts; otherwise the
		// previous selection stays.
		if (startLoc != null && endLoc != null) {
			cachedRange = new SelectionRange(startLoc, endLoc, true, true);
			viewer.setSelectionRange(cachedRange);
		}
	}

	protected void setStatus(String message) {
		status = message;
	}
	
	public boolean supportsHighlight() {
		return false;
	}

	/**
	 * Each pass replaces the previous match and then finds the next one. The search starts at the
	 * top, each find uses a new matcher so that it starts at the caret the replacement left, and
	 * the loop ends where findString wraps to the start, so each match is replaced once, adjacent
	 * ones included, even by a replacement that contains the search text.
	 */
	public void replaceAll(String findString, String replaceString, boolean matchCase, boolean wholeWord) {
		boolean next = true;
		boolean isFound = false;
		new SelectAllCommand(viewer).execute();
		while (next) {
			if (isFound) {
				replaceSelection(replaceString, true);
			}
			matcher = null;
			next = findString(findString, true, matchCase, wholeWord)
				&& !Messages.RichTextFindReplaceTarget_End_Of_Page.equals(status);
			if (next) {
				isFound = true;
			}
		}
	}
}
