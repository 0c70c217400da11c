/*
 * Interface with one void method taking a set named changed and a selection option.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import java.util.Set;

public interface SelectionCommand {

	void getSelection(Set changed, int textSelectionOpt);
}
