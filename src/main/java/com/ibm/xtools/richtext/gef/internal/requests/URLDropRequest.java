package com.ibm.xtools.richtext.gef.internal.requests;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.requests.DropRequest;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.swt.dnd.DND;

/**
 * A request to drop the contents of file(s)
 */
public class URLDropRequest extends LocationRequest implements DropRequest {
	
	/** The URL's dropped */
	private List<URL> urls = new ArrayList<URL>();

	/**
	 * Starts as DND.DROP_DEFAULT until the drop target supplies a detail.
	 */
	private int detail = DND.DROP_DEFAULT;
	/**
	 * Starts empty so getFirstContentType never returns null unless null is set.
	 */
	private String firstContentType = ""; //$NON-NLS-1$

	/**
	 * Constructs a new request to drop the contents of a file. The request's type
	 * is REQ_FILE_DROP.
	 */
	public URLDropRequest() {
		super(ExRequestConstants.REQ_FILE_DROP);
	}

	/**
	 * Sets the urls that were dropped
	 * 
	 * @param urls
	 */
	public void setURLs(List<URL> urls) {
		// Replaces the list by reference; passing null makes getFirstURL and getURLs fail or
		// return null.
		this.urls = urls;
	}

	/**
	 * Returns the first {@link URL} that was dropped
	 * 
	 * @return the first URL, or null if there is none.
	 */
	public URL getFirstURL() {
		// Returns null on an empty list rather than throwing.
		return urls.size() >= 1 ? urls.get(0) : null;
	}

	/**
	 * getFirstContentType Returns the first QName content type of the data being dropped.
	 * 
	 * @return the content type, empty if none was set
	 */
	public String getFirstContentType() {
		return this.firstContentType;
	}
	
	/**
	 * Gets the URLs that are being dropped.
	 * 
	 * @return a list of URLs
	 */
	public List<URL> getURLs() {
		return this.urls;
	}
	
	/**
	 * Get the Drag and Drop detail hint information from the platform.
	 * 
	 * @return - current drop target detail Hint
	 */
	public int getDetail() {
		return this.detail;
	}

	/**
	 * Set the Drag and Drop drop detail hint information of the dropped URL.
	 * 
	 * @param detail
	 */
	public void setDetail(int detail) {
		this.detail = detail;
	}

	/**
	 * Sets the custom QName content type of the dragged resource.
	 * 
	 * @param value
	 *            - the QName content type that has been negotiated.
	 */
	public void setFirstContentType(String value) {
		this.firstContentType = value;
	}

}
