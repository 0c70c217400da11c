/*
 * Checks AddListCommand on a ViewerFixture's command stack. A tree string built from class names
 * and run texts gives exact before and after shapes. Adding a list makes each selected paragraph
 * an item, and undo puts back the original objects. Removing a list over a two-paragraph item and
 * a following paragraph outdents the item once. A list over a paragraph and two tables is checked
 * by child count and by an exact restore through undo and redo.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.paragraph;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.run;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ListItem;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.emf.UnorderedList;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture;

import org.eclipse.gef.commands.CommandStack;
import org.junit.jupiter.api.Test;

/**
 * Lists made of the selected blocks through the command stack.
 */
class AddListCommandTest {

	/** The node as its class name with its children, a run as its text. */
	static String tree(FlowType node) {
		// A run is shown by its text alone, without its class name, so the shapes stay short.
		if (node instanceof TextRun)
			return ((TextRun)node).getText();
		StringBuilder sb = new StringBuilder(node.eClass().getName()).append('(');
		for (FlowType child : ((FlowContainer)node).getChildren())
			sb.append(tree(child)).append(' ');
		// trim drops the space after the last child, so a container with no children prints as
		// "Name()".
		return sb.toString().trim() + ')';
	}

	@Test
	void everySelectedParagraphBecomesAnItemAndUndoRedoRestoreExactly() {
		TextRun one = run("One");
		TextRun two = run("Two");
		Paragraph first = paragraph(one);
		ViewerFixture f = new ViewerFixture(first, paragraph(two));
		try {
			CommandStack stack = f.domain.getCommandStack();
			// The range runs from the start of "One" to the end of "Two", 3 characters, so it
			// covers both paragraphs.
			SelectionRange range = new SelectionRange(f.at(one, 0), f.at(two, 3), true, false);
			stack.execute(new AddListCommand(range, RichtextPackage.Literals.UNORDERED_LIST, true));
			String list = "UnorderedList(ListItem(Paragraph(One)) ListItem(Paragraph(Two)))"; //$NON-NLS-1$
			assertEquals(list, tree(f.body.getChildren().get(0)));

			stack.undo();
			assertEquals("Body(Paragraph(One) Paragraph(Two))", tree(f.body)); //$NON-NLS-1$
			// Undo puts back the original paragraph object, not an equal copy.
			assertSame(first, f.body.getChildren().get(0));

			stack.redo();
			assertEquals(list, tree(f.body.getChildren().get(0)));
		} finally {
			f.dispose();
		}
	}

	@Test
	void removingAListOverAnItemOfTwoParagraphsAndAParagraphAfterItOutdentsTheItemOnce() {
		TextRun one = run("One");
		TextRun three = run("Three");
		ListItem item = RichtextFactory.eINSTANCE.createListItem();
		item.getChildren().add(paragraph(one));
		item.getChildren().add(paragraph(run("Two")));
		UnorderedList list = RichtextFactory.eINSTANCE.createUnorderedList();
		list.getChildren().add(item);
		ViewerFixture f = new ViewerFixture(list, paragraph(three));
		try {
			CommandStack stack = f.domain.getCommandStack();
			SelectionRange range = new SelectionRange(f.at(one, 0), f.at(three, 5), true, false);
			stack.execute(new AddListCommand(range, RichtextPackage.Literals.UNORDERED_LIST, false));
			assertEquals("Body(Paragraph(One) Paragraph(Two) Paragraph(Three))", tree(f.body)); //$NON-NLS-1$

			stack.undo();
			assertEquals("Body(UnorderedList(ListItem(Paragraph(One) Paragraph(Two))) Paragraph(Three))", //$NON-NLS-1$
				tree(f.body));
		} finally {
			f.dispose();
		}
	}

	@Test
	void aListOverAParagraphAndTwoTablesTakesEachTableWholeAndUndoPutsItBack() {
		TextRun one = run("a");
		TextRun last = run("w");
		ViewerFixture f = new ViewerFixture(paragraph(one), table("50", run("x"), run("y")), //$NON-NLS-1$
			table("50", run("z"), last), paragraph(run("e"))); //$NON-NLS-1$
		// The table helper, called with "50" and two runs, gives two columns and one row whose two
		// cells each hold a paragraph around a run.
		String cells = "TableColumn() TableColumn() TableRow(TableData(Paragraph(%s)) TableData(Paragraph(%s)))"; //$NON-NLS-1$
		String body = "Body(Paragraph(a) Table(" + String.format(cells, "x", "y") + ") Table(" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			+ String.format(cells, "z", "w") + ") Paragraph(e))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try {
			CommandStack stack = f.domain.getCommandStack();
			// The range starts in the first paragraph and ends after "w", the last character of
			// the second table's last cell, so "e" is outside it.
			SelectionRange range = new SelectionRange(f.at(one, 0), f.at(last, 1), true, false);
			stack.execute(new AddListCommand(range, RichtextPackage.Literals.UNORDERED_LIST, true));
			String list = tree(f.body.getChildren().get(0));
			// The list is expected to have three children: one for the paragraph and one for each
			// table, not one for each cell. The tree is passed as the failure message.
			assertEquals(3, ((FlowContainer)f.body.getChildren().get(0)).getChildren().size(), list);

			stack.undo();
			// Undo must give back exactly the body built above, with both tables and their cells
			// unchanged.
			assertEquals(body, tree(f.body));

			stack.redo();
			// Redo must rebuild the same list structure that the first execute produced.
			assertEquals(list, tree(f.body.getChildren().get(0)));
		} finally {
			f.dispose();
		}
	}
}
