/*
 * Creates model nodes by reflection. A classifier of this package is mapped to the class with the
 * same name plus "Impl" in this Java package, and that class is built through its public
 * no-argument constructor. Each typed create method looks its classifier up by name in the package
 * and casts the new node to the requested interface. Every node that is a FlowType gets a newly
 * generated UUID as its id at creation, before any caller can see it.
 */
package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Anchor;
import com.ibm.xtools.richtext.emf.BlockQuote;
import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.DocumentRoot;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.HorizontalLine;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.LineBreak;
import com.ibm.xtools.richtext.emf.ListItem;
import com.ibm.xtools.richtext.emf.OrderedList;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.Span;
import com.ibm.xtools.richtext.emf.Style;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.emf.UnorderedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Creates the model's nodes: the class XImpl of this package for the model class X.
 */
public class RichtextFactoryImpl extends EFactoryImpl implements RichtextFactory {
	/** @return the factory of the rich text package */
	public static RichtextFactory init() {
		// Reads the factory from the package's instance instead of constructing one, so callers
		// share the factory that the package holds.
		return (RichtextFactory) RichtextPackage.eINSTANCE.getEFactoryInstance();
	}

	public EObject create(EClass eClass) {
		// Rejects a class of another package, and abstract classes such as FlowType or
		// BlockEntity, which must never be instantiated.
		if (eClass.getEPackage() != getEPackage() || eClass.isAbstract())
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
		EObject result;
		try {
			// The name maps directly: the class Paragraph is looked up as
			// com.ibm.xtools.richtext.emf.impl.ParagraphImpl. Renaming a model class therefore
			// means renaming its Impl class too.
			result = (EObject) Class.forName(getClass().getPackage().getName() + '.' + eClass.getName() + "Impl") //$NON-NLS-1$
					.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			// A missing class, a missing public no-argument constructor or a throwing constructor
			// all surface here as an IllegalArgumentException that wraps the cause.
			throw new IllegalArgumentException(e);
		}
		// The id is set only on flow nodes; DocumentRoot and Style get none.
		if (result instanceof FlowType)
			((FlowType) result).setId(EcoreUtil.generateUUID());
		return result;
	}

	/**
	 * A name the package does not know gives a null classifier, and create then fails with a
	 * NullPointerException on the getEPackage call.
	 */
	private <T> T create(String name, Class<T> type) {
		return type.cast(create((EClass) getEPackage().getEClassifier(name)));
	}

	public DocumentRoot createDocumentRoot() {
		return create("DocumentRoot", DocumentRoot.class); //$NON-NLS-1$
	}

	public Style createStyle() {
		return create("Style", Style.class); //$NON-NLS-1$
	}

	public Body createBody() {
		return create("Body", Body.class); //$NON-NLS-1$
	}

	public Paragraph createParagraph() {
		return create("Paragraph", Paragraph.class); //$NON-NLS-1$
	}

	public BlockQuote createBlockQuote() {
		return create("BlockQuote", BlockQuote.class); //$NON-NLS-1$
	}

	public OrderedList createOrderedList() {
		return create("OrderedList", OrderedList.class); //$NON-NLS-1$
	}

	public UnorderedList createUnorderedList() {
		return create("UnorderedList", UnorderedList.class); //$NON-NLS-1$
	}

	public ListItem createListItem() {
		return create("ListItem", ListItem.class); //$NON-NLS-1$
	}

	public Table createTable() {
		return create("Table", Table.class); //$NON-NLS-1$
	}

	public TableColumn createTableColumn() {
		return create("TableColumn", TableColumn.class); //$NON-NLS-1$
	}

	public TableRow createTableRow() {
		return create("TableRow", TableRow.class); //$NON-NLS-1$
	}

	public TableData createTableData() {
		return create("TableData", TableData.class); //$NON-NLS-1$
	}

	public Anchor createAnchor() {
		return create("Anchor", Anchor.class); //$NON-NLS-1$
	}

	public Span createSpan() {
		return create("Span", Span.class); //$NON-NLS-1$
	}

	public TextRun createTextRun() {
		return create("TextRun", TextRun.class); //$NON-NLS-1$
	}

	public LineBreak createLineBreak() {
		return create("LineBreak", LineBreak.class); //$NON-NLS-1$
	}

	public ImageType createImageType() {
		return create("ImageType", ImageType.class); //$NON-NLS-1$
	}

	public HorizontalLine createHorizontalLine() {
		return create("HorizontalLine", HorizontalLine.class); //$NON-NLS-1$
	}
}
