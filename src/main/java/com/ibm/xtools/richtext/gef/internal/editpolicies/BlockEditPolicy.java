package com.ibm.xtools.richtext.gef.internal.editpolicies;

import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.gef.internal.requests.TextRequest;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

/**
 * The text editing policy of a block whose model is T. It answers the text requests as the body
 * does; subclasses refuse some of them or hand them on to the parts above.
 */
public class BlockEditPolicy<T extends BlockEntity> extends BodyEditPolicy {

	/**
	 * Hands the request to the parts above the host, from the nearest up, until one answers it
	 * with a command: not every ancestor has a text editing policy.
	 * 
	 * @return the first command an ancestor answers, or <code>null</code>
	 */
	protected Command forwardToParent(TextRequest request) {
		// The search starts at the parent, not at the host. Asking the host would reach this
		// policy again, which could recurse.
		for (EditPart part = getHost().getParent(); part != null; part = part.getParent()) {
			Command command = part.getCommand(request);
			if (command != null) {
				return command;
			}
		}
		return null;
	}
}
