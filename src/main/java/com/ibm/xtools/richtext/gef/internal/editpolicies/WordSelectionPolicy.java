package com.ibm.xtools.richtext.gef.internal.editpolicies;

import com.ibm.xtools.richtext.gef.internal.requests.CaretRequest;
import com.ibm.xtools.richtext.gef.internal.requests.TextRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SearchResult;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * Adjusts the SelectionRange passed in request's SelectionRange. The range's begin and end
 * {@link TextLocation} will extend the beginning of the first word and the end of the last word
 */
public class WordSelectionPolicy extends AbstractEditPolicy {
	
	/** Key to get the EditPolicy */
	public static final String KEY = "SelectionRangeAdjuster"; //$NON-NLS-1$
	
	public Command getCommand(Request request) {
		if (TextRequest.REQ_ADJUST_SELECTION_RANGE == request.getType()) {
			adjustSelectionRange(request);
		}
		return null;
	}
	
	public EditPart getTargetEditPart(Request request) {
		if (TextRequest.REQ_ADJUST_SELECTION_RANGE == request.getType()) {
			return getHost();
		}
		return null;
	}
	
	/**
	 * Adjust the selection range.  Include all words completely.
	 * @param request Request containing the selection range data.
	 */
	void adjustSelectionRange(Request request) {
		SelectionRange range = (SelectionRange) request.getExtendedData().get(
			TextRequest.DATA_SELECTION_RANGE);
		// One SearchResult and one CaretRequest are reused across the three searches; each search
		// overwrites result.location.
		SearchResult result = new SearchResult();
		CaretRequest search = new CaretRequest();
		search.setType(CaretRequest.WORD_BOUNDARY);
		search.isInto = true;
		search.isForward = true;
		search.where = range.begin;
		// include first word
		range.begin.part.getTextLocation(search, result);
		TextLocation firstWord = result.location;
		if (firstWord == null) {
			// Without a word boundary after the begin point the range is left as it was.
			return;  // give up
		}
		
		// include last word
		search.isForward = true;
		search.where = range.end;
		range.end.part.getTextLocation(search, result);
		TextLocation newEnd = result.location;
		if (newEnd == null) {
			newEnd = range.end;
		}
		
		// A range within one word is left unchanged; a caret widens to its word.
		if (!range.isEmpty() && firstWord.equals(newEnd)) {
			return;
		}
		// Searching backward from the begin point finds the start of the first word, so the
		// selection covers whole words at both ends.
		search.isForward = false;
		search.where = range.begin;
		range.begin.part.getTextLocation(search, result);
		TextLocation newBegin = result.location;
		if (newBegin == null) {
			newBegin = range.begin;
		}
		
		request.getExtendedData().put(TextRequest.DATA_SELECTION_RANGE, 
			new SelectionRange(newBegin, newEnd,range.isForward , range.trailing ) );
	}
	
}
