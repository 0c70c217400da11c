package com.ibm.xtools.richtext.emf.internal.html;

import com.ibm.xtools.richtext.emf.Anchor;
import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.LineBreak;
import com.ibm.xtools.richtext.emf.ListEntity;
import com.ibm.xtools.richtext.emf.ListItem;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RGBColor;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.Span;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.emf.TextRun;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * Reads an HTML fragment, as a browser or another editor puts it on the clipboard, into blocks of
 * the rich text model. The markup is parsed by jsoup, which repairs malformed markup the way a
 * browser does; this class only maps the parsed elements to model nodes. Elements that have no
 * counterpart in the model are left out, but their content is kept.
 */
public class HTMLReader {

	private static final RichtextFactory FACTORY = RichtextFactory.eINSTANCE;

	/**
	 * Blocks with a model class of their own; any other block element only passes its content on.
	 */
	private static final List<String> BLOCK_TAGS = List.of("p", "h1", "h2", "h3", "h4", "h5", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"h6", "blockquote", "ul", "ol", "table", "hr"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	/**
	 * Inline elements with a meaning of their own, including some that jsoup counts as blocks.
	 */
	private static final List<String> INLINE_TAGS = List.of("b", "strong", "i", "em", "u", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"strike", "del", "s", "sub", "sup", "span", "a", "img", "br"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

	/**
	 * The HTML whitespace characters only; a non-breaking space is not among them and is kept as
	 * text.
	 */
	private static final Pattern WHITESPACE = Pattern.compile("[ \\t\\n\\r\\f]+"); //$NON-NLS-1$

	/**
	 * Matched against values already lower-cased, so only lower-case hex digits are needed.
	 */
	private static final Pattern HEX_COLOR = Pattern.compile("#([0-9a-f]{3}|[0-9a-f]{6})"); //$NON-NLS-1$

	/**
	 * Matched after all whitespace is removed, so "rgb(1, 2, 3)" arrives as "rgb(1,2,3)". Group 4
	 * is the alpha, including its leading comma.
	 */
	private static final Pattern RGB_COLOR = Pattern.compile("rgba?\\((\\d+),(\\d+),(\\d+)(,[\\d.]+)?\\)"); //$NON-NLS-1$

	/**
	 * A number and its unit, such as "12pt" or "16px". Other units, such as em, do not match.
	 */
	private static final Pattern FONT_SIZE = Pattern.compile("(\\d+(?:\\.\\d*)?)(pt|px)"); //$NON-NLS-1$

	private final String html;

	/**
	 * Filled by load; getResults returns this same list, not a copy.
	 */
	private final List<BlockEntity> results = new ArrayList<BlockEntity>();

	/**
	 * Whether the text written last in the current block ends in a space, or nothing has been
	 * written yet: a following space is then dropped, as a browser collapses it.
	 */
	private boolean spaceBefore;

	/** The leaf written last in the current block. */
	private FlowLeaf lastLeaf;

	public HTMLReader(String html) {
		this.html = html;
	}

	/**
	 * Parses the fragment and maps it to blocks, replacing the results of an earlier load.
	 * 
	 * @throws IOException
	 *             never for a string, since malformed markup is repaired rather than rejected
	 */
	public void load() throws IOException {
		results.clear();
		Body body = FACTORY.createBody();
		// Jsoup.parse builds a whole document around the fragment; only the nodes of its body are
		// read.
		readBlocks(Jsoup.parse(html).body().childNodes(), body);
		// Copied before the clear below, which would otherwise leave nothing to return.
		for (FlowType block : body.getChildren())
			results.add((BlockEntity) block);
		// Detaches the blocks so that they can be inserted elsewhere.
		body.getChildren().clear();
	}

	/**
	 * Returns the top-level blocks read by load: empty before load, and for a fragment without
	 * content.
	 */
	public List<BlockEntity> getResults() {
		return results;
	}

	/**
	 * Reads nodes into a container of blocks. Runs of inline content between the blocks become
	 * paragraphs, which are left out when they turn out to hold nothing.
	 */
	private void readBlocks(List<Node> nodes, FlowContainer blocks) {
		// Created only when inline content appears. Whitespace between blocks, such as "\n  ",
		// collapses to one space, which is dropped at the start of the paragraph, so the paragraph
		// stays empty and closeBlock leaves it out.
		Paragraph loose = null;
		for (Node node : nodes) {
			Element e = node instanceof Element ? (Element) node : null;
			if (e != null && (BLOCK_TAGS.contains(e.normalName()) || holdsBlocks(e))) {
				// The open paragraph is closed before the block, so inline content keeps its place
				// relative to the blocks.
				closeBlock(loose, blocks);
				loose = null;
				if (BLOCK_TAGS.contains(e.normalName()))
					readBlock(e, blocks);
				else
					readBlocks(e.childNodes(), blocks);
			} else {
				if (loose == null) {
					loose = FACTORY.createParagraph();
					// Resets the whitespace state, so a leading space in the new paragraph is
					// dropped.
					startBlock();
				}
				// spaceBefore and lastLeaf carry over between the inline nodes of one paragraph.
				readInline(node, loose);
			}
		}
		closeBlock(loose, blocks);
	}

	/**
	 * Whether an element has to be read as a container of blocks: a block element without a model
	 * class of its own, or an inline element wrapped around blocks.
	 */
	private static boolean holdsBlocks(Element e) {
		// An inline element, or one jsoup does not count as a block, holds blocks only if some
		// descendant is a real block; a div inside a span, for example, makes the span a container
		// of blocks.
		if (INLINE_TAGS.contains(e.normalName()) || !e.isBlock()) {
			for (Element d : e.getAllElements())
				if (d != e && d.isBlock() && !INLINE_TAGS.contains(d.normalName()))
					return true;
			return false;
		}
		// Any other block element, such as a div, is always read as a container of blocks.
		return true;
	}

	/**
	 * Called only for BLOCK_TAGS; after p, h1 to h6, hr, blockquote and table, only ul and ol
	 * remain, and they go to readList.
	 */
	private void readBlock(Element e, FlowContainer blocks) {
		String tag = e.normalName();
		if (tag.matches("p|h[1-6]")) { //$NON-NLS-1$
			// h1 to h6 map to Heading1 to Heading6 through the digit of the tag.
			EClass type = tag.equals("p") ? RichtextPackage.Literals.PARAGRAPH //$NON-NLS-1$
					: (EClass) RichtextPackage.eINSTANCE.getEClassifier("Heading" + tag.charAt(1)); //$NON-NLS-1$
			FlowContainer block = (FlowContainer) FACTORY.create(type);
			startBlock();
			readChildren(e, block);
			closeBlock(block, blocks);
		} else if (tag.equals("hr")) { //$NON-NLS-1$
			// A horizontal line is a leaf, so it is wrapped in a paragraph to stand among blocks.
			Paragraph block = FACTORY.createParagraph();
			block.getChildren().add(FACTORY.createHorizontalLine());
			blocks.getChildren().add(block);
		} else if (tag.equals("blockquote")) { //$NON-NLS-1$
			FlowContainer quote = FACTORY.createBlockQuote();
			// The quote's content is read as blocks; a quote that comes out empty is left out.
			readBlocks(e.childNodes(), quote);
			if (!quote.getChildren().isEmpty())
				blocks.getChildren().add(quote);
		} else if (tag.equals("table")) //$NON-NLS-1$
			readTable(e, blocks);
		else
			readList(e, blocks);
	}

	/**
	 * Reads a list. An li becomes a list item holding blocks; a list nested in an item is put
	 * after the item in the enclosing list, which is how the model nests lists.
	 */
	private void readList(Element e, FlowContainer blocks) {
		FlowContainer list = (FlowContainer) FACTORY.create(e.normalName().equals("ol") //$NON-NLS-1$
				? RichtextPackage.Literals.ORDERED_LIST : RichtextPackage.Literals.UNORDERED_LIST);
		for (Node node : e.childNodes()) {
			// A list placed directly inside a list is read into that list, not into an item.
			if (node instanceof Element && (((Element) node).normalName().equals("ul") //$NON-NLS-1$
					|| ((Element) node).normalName().equals("ol"))) { //$NON-NLS-1$
				readList((Element) node, list);
				continue;
			}
			ListItem item = FACTORY.createListItem();
			// Content outside any li, such as stray text, also becomes an item, but only if it
			// holds something.
			boolean isItem = node instanceof Element && ((Element) node).normalName().equals("li"); //$NON-NLS-1$
			readBlocks(isItem ? node.childNodes() : List.of(node), item);
			List<FlowType> nested = new ArrayList<FlowType>();
			for (FlowType child : item.getChildren())
				if (child instanceof ListEntity)
					nested.add(child);
			// Nested lists found in the item move out of it and follow it in the enclosing list.
			item.getChildren().removeAll(nested);
			// An li holding only nested lists yields no item of its own. An li holding nothing
			// still gets an item with an empty line, so an empty li stays visible.
			if (!item.getChildren().isEmpty() || isItem && nested.isEmpty()) {
				if (item.getChildren().isEmpty())
					item.getChildren().add(emptyParagraph());
				list.getChildren().add(item);
			}
			// Added after the item, in their original order.
			list.getChildren().addAll(nested);
		}
		if (!list.getChildren().isEmpty())
			blocks.getChildren().add(list);
	}

	/**
	 * Reads a table: one column per cell of its widest row, with equal percentage widths, then the
	 * rows, where short rows are filled up with empty cells. A table without rows is left out.
	 */
	private void readTable(Element e, FlowContainer blocks) {
		// Rows directly in the table or one level down, as in thead, tbody or tfoot; HTML parsing
		// puts bare rows into a tbody.
		List<Element> rows = new ArrayList<Element>();
		for (Element child : e.children()) {
			if (child.normalName().equals("tr")) //$NON-NLS-1$
				rows.add(child);
			else
				for (Element row : child.children())
					if (row.normalName().equals("tr")) //$NON-NLS-1$
						rows.add(row);
		}
		int columns = 0;
		for (Element row : rows)
			columns = Math.max(columns, cells(row).size());
		// No row has a cell, so nothing is written.
		if (columns == 0)
			return;
		Table table = FACTORY.createTable();
		for (int i = 0; i < columns; i++) {
			TableColumn column = FACTORY.createTableColumn();
			// 3 columns, for example, give "33.333333333333336%" each, which TableColumn reads
			// back as a percentage.
			column.setWidth(100.0 / columns + "%"); //$NON-NLS-1$
			table.getChildren().add(column);
		}
		for (Element row : rows) {
			TableRow tableRow = FACTORY.createTableRow();
			List<Element> cells = cells(row);
			// Every row gets exactly as many cells as there are columns; a short row is padded
			// with empty cells.
			for (int i = 0; i < columns; i++) {
				TableData data = FACTORY.createTableData();
				if (i < cells.size())
					readBlocks(cells.get(i).childNodes(), data);
				// A cell always holds at least one block, here an empty line.
				if (data.getChildren().isEmpty())
					data.getChildren().add(emptyParagraph());
				tableRow.getChildren().add(data);
			}
			table.getChildren().add(tableRow);
		}
		blocks.getChildren().add(table);
	}

	/**
	 * Only td and th children count, and th is read as an ordinary cell.
	 */
	private static List<Element> cells(Element row) {
		List<Element> cells = new ArrayList<Element>();
		for (Element cell : row.children())
			if (cell.normalName().equals("td") || cell.normalName().equals("th")) //$NON-NLS-1$ //$NON-NLS-2$
				cells.add(cell);
		return cells;
	}

	private void readChildren(Element e, FlowContainer inline) {
		for (Node child : e.childNodes())
			readInline(child, inline);
	}

	/**
	 * Reads a node into inline content. Blocks met here are read as their content.
	 */
	private void readInline(Node node, FlowContainer inline) {
		if (node instanceof TextNode) {
			// Collapses each run of whitespace to one space, so "a \n\t b" becomes "a b".
			String text = WHITESPACE.matcher(((TextNode) node).getWholeText()).replaceAll(" "); //$NON-NLS-1$
			// Drops a space that would follow one already written or start the block.
			if (spaceBefore && text.startsWith(" ")) //$NON-NLS-1$
				text = text.substring(1);
			if (text.length() > 0) {
				TextRun run = FACTORY.createTextRun();
				run.setText(text);
				addLeaf(run, inline);
				// The whitespace state spans nested inline elements, so "<b>a </b> c" yields "a "
				// and then "c".
				spaceBefore = text.endsWith(" "); //$NON-NLS-1$
			}
			return;
		}
		if (!(node instanceof Element))
			return;
		Element e = (Element) node;
		String tag = e.normalName();
		if (tag.equals("br")) { //$NON-NLS-1$
			addLeaf(FACTORY.createLineBreak(), inline);
			// Text right after a line break loses its leading space, as at the start of a line.
			spaceBefore = true;
		} else if (tag.equals("hr")) //$NON-NLS-1$
			addLeaf(FACTORY.createHorizontalLine(), inline);
		else if (tag.equals("img")) { //$NON-NLS-1$
			// An img without src adds nothing.
			if (e.attr("src").length() > 0) //$NON-NLS-1$
				addLeaf(readImage(e), inline);
		} else if (tag.equals("a") && e.attr("href").length() > 0) { //$NON-NLS-1$ //$NON-NLS-2$
			Anchor anchor = FACTORY.createAnchor();
			anchor.setHref(URI.createURI(e.attr("href"), true)); //$NON-NLS-1$
			readInto(e, inline, anchor);
		} else if (tag.equals("b") || tag.equals("strong")) //$NON-NLS-1$ //$NON-NLS-2$
			readInto(e, inline, FACTORY.create(RichtextPackage.Literals.BOLD));
		else if (tag.equals("i") || tag.equals("em")) //$NON-NLS-1$ //$NON-NLS-2$
			readInto(e, inline, FACTORY.create(RichtextPackage.Literals.ITALICS));
		else if (tag.equals("u")) //$NON-NLS-1$
			readInto(e, inline, FACTORY.create(RichtextPackage.Literals.UNDERLINE));
		else if (tag.equals("strike") || tag.equals("del") || tag.equals("s")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			readInto(e, inline, FACTORY.create(RichtextPackage.Literals.STRIKE_THROUGH));
		else if (tag.equals("sub")) //$NON-NLS-1$
			readInto(e, inline, FACTORY.create(RichtextPackage.Literals.SUBSCRIPT));
		else if (tag.equals("sup")) //$NON-NLS-1$
			readInto(e, inline, FACTORY.create(RichtextPackage.Literals.SUPERSCRIPT));
		else if (tag.equals("span")) //$NON-NLS-1$
			readInto(e, inline, readSpanStyle(e.attr("style")).toArray(new EObject[0])); //$NON-NLS-1$
		else
			readChildren(e, inline);
	}

	/**
	 * Reads the content of an element into a chain of containers, each inside the one before, and
	 * adds the chain to the parent if the content is not empty. With no containers the content
	 * goes into the parent.
	 */
	private void readInto(Element e, FlowContainer parent, EObject... chain) {
		// With the chain Span, Bold the content ends up in a Bold inside a Span. When the
		// innermost container stays empty, nothing is added to parent.
		FlowContainer inner = parent;
		for (EObject c : chain) {
			// Links each container into the one before; the first is attached to parent only once
			// the content is known.
			if (inner != parent)
				inner.getChildren().add((FlowType) c);
			inner = (FlowContainer) c;
		}
		readChildren(e, inner);
		if (chain.length > 0 && !inner.getChildren().isEmpty())
			parent.getChildren().add((FlowType) chain[0]);
	}

	/**
	 * Maps a CSS declaration list to containers: a Span for the font name and size (in points) and
	 * the colours, then Bold, Italics, Underline and StrikeThrough for the font weight, style and
	 * text decoration.
	 */
	private static List<EObject> readSpanStyle(String style) {
		List<EObject> chain = new ArrayList<EObject>();
		Span span = FACTORY.createSpan();
		// Declarations without a colon are skipped, and unknown properties are ignored.
		for (String declaration : style.split(";")) { //$NON-NLS-1$
			int colon = declaration.indexOf(':');
			if (colon < 0)
				continue;
			String name = declaration.substring(0, colon).trim().toLowerCase(Locale.ENGLISH);
			// Lower-cased, with all whitespace and !important removed, so " Bold !important"
			// becomes "bold".
			String value = declaration.substring(colon + 1).toLowerCase(Locale.ENGLISH).replaceAll("\\s|!important", ""); //$NON-NLS-1$ //$NON-NLS-2$
			// The size is rounded to whole points, with 1px counted as 0.75pt: 15px gives 11.25,
			// which rounds to 11.
			Matcher size = FONT_SIZE.matcher(value);
			// The font name keeps its original case, and only the first family is taken, unquoted:
			// "'Arial', sans-serif" gives Arial. A weight counts as bold when it is bold, bolder,
			// or 600 to 900.
			if (name.equals("font-family")) //$NON-NLS-1$
				span.eSet(RichtextPackage.Literals.SPAN__FONT_NAME,
						declaration.substring(colon + 1).split(",")[0].replaceAll("['\"]", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			else if (name.equals("font-size") && size.matches()) //$NON-NLS-1$
				span.eSet(RichtextPackage.Literals.SPAN__FONT_HEIGHT, (int) Math.round(
						Double.parseDouble(size.group(1)) * (size.group(2).equals("px") ? 0.75 : 1))); //$NON-NLS-1$
			else if (name.equals("color") && parseColor(value) != null) //$NON-NLS-1$
				span.eSet(RichtextPackage.Literals.SPAN__FONT_COLOR, parseColor(value));
			else if (name.equals("background-color") && parseColor(value) != null) //$NON-NLS-1$
				span.eSet(RichtextPackage.Literals.SPAN__BACKGROUND_COLOR, parseColor(value));
			else if (name.equals("font-weight") && (value.startsWith("bold") //$NON-NLS-1$ //$NON-NLS-2$
					|| value.matches("[6-9]00"))) //$NON-NLS-1$
				chain.add(FACTORY.create(RichtextPackage.Literals.BOLD));
			else if (name.equals("font-style") && (value.equals("italic") || value.equals("oblique"))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				chain.add(FACTORY.create(RichtextPackage.Literals.ITALICS));
			else if (name.startsWith("text-decoration")) { //$NON-NLS-1$
				// Both may apply: "underline line-through" adds Underline and then StrikeThrough.
				if (value.contains("underline")) //$NON-NLS-1$
					chain.add(FACTORY.create(RichtextPackage.Literals.UNDERLINE));
				if (value.contains("line-through")) //$NON-NLS-1$
					chain.add(FACTORY.create(RichtextPackage.Literals.STRIKE_THROUGH));
			}
		}
		// The span goes first, so it is the outermost container, and only when one of its
		// attributes was set.
		if (span.hasStyleSet())
			chain.add(0, span);
		return chain;
	}

	/**
	 * Parses a CSS colour given as #rgb, #rrggbb, rgb(r,g,b) or rgba(r,g,b,a); returns null for a
	 * fully transparent or any other value.
	 */
	private static RGBColor parseColor(String value) {
		Matcher hex = HEX_COLOR.matcher(value);
		if (hex.matches()) {
			String digits = hex.group(1);
			// Each of the three digits is doubled, so "#f80" becomes "ff8800", which is 255, 136,
			// 0.
			if (digits.length() == 3)
				digits = digits.replaceAll("(.)", "$1$1"); //$NON-NLS-1$ //$NON-NLS-2$
			int rgb = Integer.parseInt(digits, 16);
			return new RGBColor(rgb >> 16, (rgb >> 8) & 0xff, rgb & 0xff);
		}
		Matcher rgb = RGB_COLOR.matcher(value);
		// Components above 255 are clamped, so rgb(300,0,0) gives 255, 0, 0. An alpha of 0 yields
		// null.
		if (rgb.matches() && (rgb.group(4) == null || Double.parseDouble(rgb.group(4).substring(1)) > 0))
			return new RGBColor(Math.min(255, Integer.parseInt(rgb.group(1))),
					Math.min(255, Integer.parseInt(rgb.group(2))), Math.min(255, Integer.parseInt(rgb.group(3))));
		return null;
	}

	private static ImageType readImage(Element e) {
		ImageType image = FACTORY.createImageType();
		image.setUri(URI.createURI(e.attr("src"), true)); //$NON-NLS-1$
		image.setWidth(pixels(e.attr("width"))); //$NON-NLS-1$
		image.setHeight(pixels(e.attr("height"))); //$NON-NLS-1$
		return image;
	}

	/**
	 * Returns a length in pixels such as "120" or "120px", or 0 (the natural size) for anything
	 * else.
	 */
	private static int pixels(String value) {
		// At most five digits, so parseInt cannot overflow: "120px" gives 120, and "50%" gives 0.
		return value.matches("\\d{1,5}(px)?") ? Integer.parseInt(value.replace("px", "")) : 0; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private void addLeaf(FlowLeaf leaf, FlowContainer inline) {
		inline.getChildren().add(leaf);
		// Tracked so that closeBlock can trim the block's trailing space or line break.
		lastLeaf = leaf;
		spaceBefore = false;
	}

	/**
	 * Called when a block of inline content begins: a leading space is dropped, and no leaf is
	 * trailing yet.
	 */
	private void startBlock() {
		spaceBefore = true;
		lastLeaf = null;
	}

	/**
	 * Ends a block of inline content: drops its trailing space or line break, as a browser does,
	 * and adds it to its parent unless it holds nothing. A block left empty by that, such as
	 * &lt;p&gt;&lt;br&gt;&lt;/p&gt;, is an empty line and gets an empty text run.
	 */
	private void closeBlock(FlowContainer block, FlowContainer blocks) {
		if (block == null || block.getChildren().isEmpty())
			return;
		// "a " becomes "a". A run left empty by this is removed below.
		if (lastLeaf instanceof TextRun && ((TextRun) lastLeaf).getText().endsWith(" ")) { //$NON-NLS-1$
			String text = ((TextRun) lastLeaf).getText();
			((TextRun) lastLeaf).setText(text.substring(0, text.length() - 1));
		}
		if (lastLeaf instanceof LineBreak || lastLeaf instanceof TextRun && ((TextRun) lastLeaf).getText().isEmpty()) {
			// Removes the leaf and the containers it leaves empty.
			FlowType node = lastLeaf;
			// Climbs from the leaf up to, but not including, the block, removing each leaf or
			// container left empty: "<p>a<b><br></b></p>" loses both the br and the b.
			while (node != block && (node instanceof FlowLeaf || ((FlowContainer) node).getChildren().isEmpty())) {
				FlowContainer parent = (FlowContainer) node.eContainer();
				parent.getChildren().remove(node);
				node = parent;
			}
		}
		lastLeaf = null;
		if (block.getChildren().isEmpty())
			block.getChildren().add(FACTORY.createTextRun());
		blocks.getChildren().add(block);
	}

	/**
	 * An empty line for places that must hold a block, such as empty cells and list items.
	 */
	private static Paragraph emptyParagraph() {
		Paragraph paragraph = FACTORY.createParagraph();
		paragraph.getChildren().add(FACTORY.createTextRun());
		return paragraph;
	}
}
