/*
 * Runs a JustifyCommand through the domain's command stack on a paragraph whose alignment was
 * never set, then undoes it. Undo must restore the unset state itself, not write a default value
 * back. The fixture is disposed in finally, so a failing assertion still releases its viewer.
 */
package com.ibm.xtools.richtext.gef.internal.miniedits;

import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.paragraph;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ibm.xtools.richtext.emf.AlignmentEnum;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.commands.JustifyCommand;
import com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture;

import org.junit.jupiter.api.Test;

/**
 * The alignment of a block, set by a justify command on the domain's command stack.
 */
class SetFeatureTest {

	@Test
	void undoLeavesAnAlignmentThatWasNotSetUnset() {
		TextRun run = run("hello");
		Paragraph p = paragraph(run);
		ViewerFixture f = new ViewerFixture(p);
		try {
			// The selection is an empty range at offset 1 inside the run, which is enough for the
			// command to reach the enclosing paragraph.
			f.domain.getCommandStack().execute(new JustifyCommand(f.select(run, 1, 1), AlignmentEnum.CENTER));
			assertEquals(AlignmentEnum.CENTER, p.getAlignment());
			f.domain.getCommandStack().undo();
			// eIsSet rather than getAlignment: a default value written back could read the same
			// and still count as set.
			assertFalse(p.eIsSet(RichtextPackage.Literals.BLOCK_ENTITY__ALIGNMENT));
		} finally {
			f.dispose();
		}
	}
}
