/*
 * Checks that HTMLReader turns an HTML fragment, such as one taken from the clipboard, into a list
 * of model blocks. The helper reads through load and then getResults. Another helper joins the
 * text of all runs under a node in tree order. The tests cover the mapping of each kind of
 * element, input that yields nothing, repair of malformed markup, whitespace rules, CSS style
 * parsing, dropping an inline wrapper around blocks, and filling up short table rows.
 */
package com.ibm.xtools.richtext.emf.internal.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.richtext.emf.Anchor;
import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.Bold;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Heading1;
import com.ibm.xtools.richtext.emf.HorizontalLine;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.ListItem;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RGBColor;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.Span;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.emf.UnorderedList;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.Test;

/**
 * Reading clipboard HTML into model blocks.
 */
class HTMLReaderTest {

	/**
	 * load must run before getResults. Before load, getResults is empty.
	 */
	static List<BlockEntity> read(String html) throws IOException {
		HTMLReader reader = new HTMLReader(html);
		reader.load();
		return reader.getResults();
	}

	/** The text of all runs inside a node, in document order. */
	static String text(EObject node) {
		StringBuilder sb = new StringBuilder();
		for (Iterator<EObject> i = node.eAllContents(); i.hasNext();) {
			EObject o = i.next();
			if (o instanceof TextRun)
				sb.append(((TextRun) o).getText());
		}
		return sb.toString();
	}

	static FlowType child(FlowType container, int index) {
		return ((FlowContainer) container).getChildren().get(index);
	}

	@Test
	void fragmentBecomesBlocksWithTheirTextAndAttributes() throws IOException {
		// Six blocks are expected in order: h1, p, ul, table, then a paragraph for the loose image
		// and a separate one for the hr.
		List<BlockEntity> blocks = read("<h1>Title</h1><p>Some <b>bold</b> and <a href=\"http://x.org/a\">a link</a></p>"
				+ "<ul><li>one</li>\n<li>two</li></ul>"
				+ "<table><tr><td>a</td><td>b</td></tr><tr><td>c</td><td>d</td></tr></table>"
				+ "<img src=\"pic.png\" width=\"20\" height=\"10\"><hr>");
		assertEquals(6, blocks.size());
		assertInstanceOf(Heading1.class, blocks.get(0));
		assertEquals("Title", text(blocks.get(0)));

		Paragraph p = assertInstanceOf(Paragraph.class, blocks.get(1));
		assertEquals("Some bold and a link", text(p));
		assertEquals("bold", text(assertInstanceOf(Bold.class, child(p, 1))));
		// The paragraph's children are "Some ", the Bold, " and " and the Anchor, so the link is
		// at index 3.
		Anchor link = assertInstanceOf(Anchor.class, child(p, 3));
		assertEquals("http://x.org/a", link.getHref().toString());
		assertEquals("a link", text(link));

		UnorderedList list = assertInstanceOf(UnorderedList.class, blocks.get(2));
		// The newline text between the two li elements adds no item.
		assertEquals(2, list.getChildren().size());
		assertEquals("two", text(assertInstanceOf(ListItem.class, child(list, 1))));
		assertInstanceOf(Paragraph.class, child(child(list, 1), 0));

		Table table = assertInstanceOf(Table.class, blocks.get(3));
		assertEquals(2, table.calculateNumColumns());
		assertEquals(2, table.calculateNumRows());
		// The columns come first among a table's children, each taking an equal share: 100 / 2 =
		// "50.0%". Row 2 is therefore child 3, after 2 columns and row 1.
		assertEquals("50.0%", assertInstanceOf(TableColumn.class, child(table, 0)).getWidth());
		TableRow row = assertInstanceOf(TableRow.class, child(table, 3));
		assertEquals("d", text(assertInstanceOf(TableData.class, child(row, 1))));

		// Loose inline content becomes a paragraph; a line stands in a paragraph of its own.
		ImageType image = assertInstanceOf(ImageType.class, child(blocks.get(4), 0));
		assertEquals("pic.png", image.getUri().toString());
		assertEquals(20, image.getWidth());
		assertEquals(10, image.getHeight());
		assertInstanceOf(HorizontalLine.class, child(blocks.get(5), 0));
	}

	@Test
	void fragmentWithoutContentGivesNoBlocks() throws IOException {
		// This reader was never loaded, so there are no results even though its HTML has content.
		assertTrue(new HTMLReader("<p>x</p>").getResults().isEmpty());
		assertTrue(read("").isEmpty());
		assertTrue(read("<html><head><title>T</title><style>p{}</style></head>"
				+ "<body><!--StartFragment--> <!--EndFragment--></body></html>").isEmpty());
		// Empty tables, lists, quotes, headings, links and an image without a src all produce no
		// block.
		assertTrue(read("<table></table><ul> </ul><blockquote><p> </p></blockquote><h2><b></b></h2><a href=\"x\"></a><img>").isEmpty());
	}

	@Test
	void malformedFragmentIsRepairedIntoParagraphs() throws IOException {
		// The stray end tags are dropped. The td outside any table becomes plain text, so "c" and
		// "d" share the second paragraph.
		List<BlockEntity> blocks = read("<p>a<b>b</p>c</i><td>d</table></li>");
		assertEquals(2, blocks.size());
		assertInstanceOf(Paragraph.class, blocks.get(0));
		assertEquals("ab", text(blocks.get(0)));
		assertInstanceOf(Paragraph.class, blocks.get(1));
		assertEquals("cd", text(blocks.get(1)));
	}

	@Test
	void whitespaceCollapsesAndTrailingSpaceOrBreakIsDropped() throws IOException {
		// Leading space is dropped, and the runs of space and newline collapse. "a " keeps one
		// space, and the space before "b" and after it disappear, since the bold starts after a
		// space and the paragraph ends there. The break at the end of "text" is dropped too.
		List<BlockEntity> blocks = read("<p>  a \n <b> b </b> </p><p><br></p>text<br>");
		assertEquals(3, blocks.size());
		assertEquals("a ", ((TextRun) child(blocks.get(0), 0)).getText());
		assertEquals("b", text(child(blocks.get(0), 1)));
		// A paragraph holding only a break is an empty line.
		assertEquals(1, blocks.get(1).getChildren().size());
		// A lone break gives one empty run, so the line keeps a place to type.
		assertEquals("", ((TextRun) child(blocks.get(1), 0)).getText());
		assertEquals(1, blocks.get(2).getChildren().size());
	}

	@Test
	void spanStyleBecomesSpanAttributesAndStyleContainers() throws IOException {
		// Only the first family is kept, without its quotes. 16px becomes 16 × 0.75 = 12 points.
		// #f00 expands to (255, 0, 0). The fully transparent background sets nothing. Weight 700
		// becomes a Bold container inside the Span.
		Span span = (Span) child(read("<span style=\"font-family:'Times New Roman',serif; font-size:16px;"
				+ " color:#f00; background-color:rgba(0,0,0,0); font-weight:700\">x</span>").get(0), 0);
		assertEquals("Times New Roman", span.getFontName());
		assertEquals(12, span.getFontHeight());
		assertEquals(new RGBColor(255, 0, 0), span.getFontColor());
		assertFalse(span.eIsSet(RichtextPackage.Literals.SPAN__BACKGROUND_COLOR));
		assertEquals("x", text(assertInstanceOf(Bold.class, child(span, 0))));
	}

	@Test
	void nestedListFollowsItsItemAndWrapperAroundBlocksIsDropped() throws IOException {
		// Some editors wrap the whole fragment in an inline element.
		List<BlockEntity> blocks = read("<b style=\"font-weight:normal\"><ul><li>a<ul><li>b</li></ul></li></ul></b>");
		assertEquals(1, blocks.size());
		UnorderedList list = (UnorderedList) blocks.get(0);
		assertEquals(2, list.getChildren().size());
		assertEquals("a", text(assertInstanceOf(ListItem.class, child(list, 0))));
		assertEquals("b", text(assertInstanceOf(UnorderedList.class, child(list, 1))));
	}

	@Test
	void shortTableRowsAreFilledUpWithEmptyCells() throws IOException {
		// The first row sets 3 columns. The second row is child 4, after 3 columns and row 1, and
		// it gets two empty cells added.
		Table table = (Table) read("<table><tr><td>a</td><td>b</td><td>c</td></tr><tr><td>d</td></tr></table>").get(0);
		assertEquals(3, table.calculateNumColumns());
		TableRow row = (TableRow) child(table, 4);
		assertEquals(3, row.getChildren().size());
		assertEquals("", text(child(row, 2)));
		// A filled-in cell still holds a Paragraph, so it can take a caret.
		assertInstanceOf(Paragraph.class, child(child(row, 2), 0));
	}
}
