package com.ibm.xtools.richtext.emf;

import com.ibm.xtools.richtext.emf.impl.RichtextFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the nodes of the rich text document model; each node it creates gets a new unique id.
 */
public interface RichtextFactory extends EFactory {
	/**
	 * The shared factory, set when this interface is first loaded. adaptAndAdd makes its wrapper
	 * paragraphs and list items through it, and a leaf's split makes its empty text run through
	 * it.
	 */
	RichtextFactory eINSTANCE = RichtextFactoryImpl.init();

	DocumentRoot createDocumentRoot();

	Style createStyle();

	Body createBody();

	Paragraph createParagraph();

	BlockQuote createBlockQuote();

	OrderedList createOrderedList();

	UnorderedList createUnorderedList();

	ListItem createListItem();

	Table createTable();

	TableColumn createTableColumn();

	TableRow createTableRow();

	TableData createTableData();

	Anchor createAnchor();

	Span createSpan();

	TextRun createTextRun();

	LineBreak createLineBreak();

	ImageType createImageType();

	HorizontalLine createHorizontalLine();
}
