/*
 * Checks the rules of the rich text model that editing relies on, by building small trees through
 * the factory and calling the model's own methods on them. The helpers at the top build runs and
 * paragraphs and read back a node's full text. The tests cover splitting under a styled ancestor,
 * text length counting, mapping between absolute and model positions, leaf navigation through
 * tables, undo and redo of recorded changes, and wrapping nodes that a container cannot hold
 * directly.
 */
package com.ibm.xtools.richtext.emf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.Test;

/**
 * The model's rules that the editing jobs rest on, through the model itself.
 */
class ModelTest {
	static final RichtextFactory F = RichtextFactory.eINSTANCE;

	static TextRun run(String text) {
		TextRun run = F.createTextRun();
		run.setText(text);
		return run;
	}

	static Paragraph paragraph(FlowType... children) {
		Paragraph p = F.createParagraph();
		for (FlowType c : children)
			p.getChildren().add(c);
		return p;
	}

	/**
	 * Reads from 0 to the node's full length, so a block's text ends with its trailing "\n"
	 * position and each object shows as U+FFFC.
	 */
	static String text(FlowType node) {
		StringBuilder sb = new StringBuilder();
		node.getText(sb, 0, node.getTextLength());
		return sb.toString();
	}

	@Test
	void splitKeepsLeftAndReturnsRightChildOfAncestor() {
		TextRun r = run("hello world");
		Span bold = (Span) EcoreUtil.create(RichtextPackage.Literals.SPAN);
		bold.eSet(RichtextPackage.Literals.SPAN__FONT_NAME, "Serif");
		bold.getChildren().add(r);
		Paragraph p = paragraph(bold);

		// Splitting at 5 relative to p cuts every level between r and p, so the right half is a
		// copy of the Span that lands at index 1 of p, directly after bold.
		FlowType right = r.split(5, p);
		assertSame(p, right.getParent());
		assertEquals(1, p.getChildren().indexOf(right));
		assertEquals("hello", r.getText());
		assertEquals(" world", ((TextRun) ((Span) right).getChildren().get(0)).getText());
		// The right part keeps the style but not the id.
		assertEquals("Serif", ((Span) right).getFontName());
		assertNotSame(bold.getId(), right.getId());

		// At a boundary an empty half is left.
		FlowType empty = r.split(5, bold);
		assertTrue(empty.isEmpty());
		assertEquals(2, bold.size());
	}

	@Test
	void textLengthCountsBlockTrailingPositionAndObjects() {
		// Counted as "ab" 2, the image 1, "c" 1 and the paragraph's trailing position 1, which
		// gives 5.
		Paragraph p = paragraph(run("ab"), F.createImageType(), run("c"));
		assertEquals(5, p.getTextLength());
		assertEquals("ab\ufffcc\n", text(p));
		Body body = F.createBody();
		body.getChildren().add(p);
		body.getChildren().add(paragraph(run("")));
		assertEquals(2, body.size());
		// The second paragraph has an empty run, so it adds only its trailing position: 5 + 1 + 1
		// = 7.
		assertEquals(5 + 1 + 1, body.getTextLength());
	}

	@Test
	void mapToModelInvertsTranslateToAbsolute() {
		TextRun a = run("one"), b = run("two"), c = run("three");
		Body body = F.createBody();
		body.getChildren().add(paragraph(a, b));
		body.getChildren().add(paragraph(c));

		// The first paragraph fills 0..6: "one" at 0..2, "two" at 3..5 and its trailing position
		// at 6. The second paragraph starts at 7, so offset 2 in c is 7 + 2 = 9.
		assertEquals(3 + 3 + 1 + 2, c.translateToAbsolute(2));
		ModelLocation loc = body.mapToModel(c.translateToAbsolute(2), true);
		assertSame(c, loc.model);
		assertEquals(2, loc.offset);
		// At a boundary between leaves, forward gives the start of the next and backward the end of
		// the previous.
		assertSame(b, body.mapToModel(3, true).model);
		loc = body.mapToModel(3, false);
		assertSame(a, loc.model);
		assertEquals(3, loc.offset);
		// The position after a block's trailing position starts the next block, either way.
		assertSame(c, body.mapToModel(7, false).model);
		assertEquals(0, body.mapToModel(7, false).offset);
		// The trailing position itself is the end of the block's last leaf.
		loc = body.mapToModel(6, true);
		assertSame(b, loc.model);
		assertEquals(3, loc.offset);
	}

	@Test
	void leafNavigationCrossesBlocksAndTables() {
		TextRun before = run("x"), cell = run("y"), after = run("z");
		Table table = F.createTable();
		TableColumn column = F.createTableColumn();
		table.getChildren().add(column);
		TableRow row = F.createTableRow();
		TableData data = F.createTableData();
		data.getChildren().add(paragraph(cell));
		row.getChildren().add(data);
		table.getChildren().add(row);
		Body body = F.createBody();
		body.getChildren().add(paragraph(before));
		body.getChildren().add(table);
		body.getChildren().add(paragraph(after));

		// The boolean arguments stay as they are in each call. Each call is expected to step from
		// a run into the table cell's run, or from there to the run after the table.
		assertSame(cell, before.getFollowingLeafNode(false, false));
		assertSame(after, cell.getFollowingLeafNode(false, false));
		assertSame(cell, table.getFollowingLeafNode(true, true));
		assertSame(before, table.getPrecedingLeafNode(false, false));
		assertSame(after, body.getPrecedingLeafNode(true, false));
		assertEquals(1, table.calculateNumColumns());
		assertEquals(1, table.calculateNumRows());
		// The cell's run sits in a paragraph, and that paragraph's parent is the TableData, not
		// the row or the table.
		assertSame(data, cell.getContainingBlock().getParent());
	}

	@Test
	void recordedChangeIsUndoneAndRedone() {
		TextRun r = run("abc");
		Paragraph p = paragraph(r);
		// Records every change under p, so both the insert and the split can be reverted together.
		ChangeRecorder recorder = new ChangeRecorder();
		recorder.beginRecording(Collections.singleton(p));
		// "XY" goes in at 1, giving "aXYbc". The split at 2 then leaves "aX" in r and puts "Ybc"
		// into a new run in p.
		r.insertText("XY", 1);
		r.split(2, p);
		ChangeDescription changes = recorder.endRecording();
		recorder.dispose();
		assertEquals("aXYbc\n", text(p));
		assertEquals(2, p.size());

		// applyAndReverse undoes the changes and turns the description into its reverse, so the
		// second call redoes them.
		changes.applyAndReverse();
		assertEquals("abc", r.getText());
		assertEquals(1, p.size());
		changes.applyAndReverse();
		assertEquals("aX", r.getText());
		assertEquals("Ybc", ((TextRun) p.getChildren().get(1)).getText());
	}

	@Test
	void adaptAndAddWrapsWhatAContainerDoesNotAccept() {
		Body body = F.createBody();
		TextRun r = run("loose");
		// A body does not take a run directly, so the run is wrapped in a new Paragraph at index
		// 0.
		body.adaptAndAdd(r, 0);
		assertTrue(body.getChildren().get(0) instanceof Paragraph);
		assertSame(r, ((Paragraph) body.getChildren().get(0)).getChildren().get(0));

		UnorderedList list = F.createUnorderedList();
		// A list takes the paragraph only inside a new ListItem, and the test expects wrap on that
		// paragraph to return the same item.
		list.adaptAndAdd(paragraph(run("item")), 0);
		ListItem item = (ListItem) list.getChildren().get(0);
		assertSame(item, ((FlowContainer) item.getChildren().get(0)).wrap());

		// Moving several nodes out of another container takes each of them.
		body.adaptAndAdd(item.getChildren(), 1);
		assertEquals(2, body.size());
		assertTrue(item.isEmpty());
		assertNotNull(body.getChildren().get(1).getId());
	}
}
