package com.ibm.xtools.richtext.gef.internal.viewers;

import com.ibm.xtools.richtext.gef.internal.requests.URLDropRequest;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.swt.dnd.Transfer;

/**
 * Drops files (FileTransfer) or a URL (URLTransfer) on a viewer: the part under the pointer gets a
 * {@link URLDropRequest} with the drop location, the URLs and the drop detail, and its command runs
 * on the command stack.
 */
public class URLDropTargetListener extends AbstractTransferDropTargetListener {

	public URLDropTargetListener(EditPartViewer viewer, Transfer transfer) {
		super(viewer, transfer);
	}

	protected Request createTargetRequest() {
		return new URLDropRequest();
	}

	/**
	 * The event's data, there only at the drop, is the paths of the files or the text of the URL.
	 */
	protected void updateTargetRequest() {
		URLDropRequest request = (URLDropRequest)getTargetRequest();
		request.setLocation(getDropLocation());
		// The detail is the drop operation that the user chose.
		request.setDetail(getCurrentEvent().detail);
		List<URL> urls = new ArrayList<URL>();
		Object data = getCurrentEvent().data;
		// One malformed entry ends the reading; the URLs gathered before it are still set.
		try {
			// Each path becomes a file URL through its URI, so characters such as spaces are
			// escaped.
			if (data instanceof String[]) {
				for (String path : (String[])data)
					urls.add(new File(path).toURI().toURL());
			} else if (data instanceof String) {
				urls.add(new URL((String)data));
			}
		} catch (MalformedURLException e) {
			// A text that is no URL drops nothing.
		}
		// The list is set even when empty, which is the case when the data is missing or of
		// another type.
		request.setURLs(urls);
	}
}
