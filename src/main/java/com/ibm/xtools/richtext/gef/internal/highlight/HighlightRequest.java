package com.ibm.xtools.richtext.gef.internal.highlight;

import com.ibm.xtools.richtext.gef.internal.requests.ExRequestConstants;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.Request;

/**
 * request to add special emphesis onto a figure
 * 
 */
public class HighlightRequest
	extends Request {
	
	/**
	 * this map stores the numerical parts of the highlight that we are interested in displaying
	 */
	private Map<Highlight, Integer> highlightInfo = new HashMap<Highlight, Integer>(3);
	
	/**
	 * Creates a new highlight request.
	 */
	public HighlightRequest() {
		// Every instance carries the highlight type, which is the type HighlightEditPolicy checks
		// before casting.
		super(ExRequestConstants.REQ_HIGHLIGHT);
	}

	/**
	 * Setting a kind again replaces its earlier count.
	 */
	public void setHighlightInfo(Highlight h, int num) {
		highlightInfo.put(h, new Integer(num));
	}
	
	public int getHighlightInfo(Highlight h) {
		Integer num = highlightInfo.get(h);
		// Kinds never set read as 0, which callers treat as not highlighted.
		return (num == null ? 0 : num);
	}
}
