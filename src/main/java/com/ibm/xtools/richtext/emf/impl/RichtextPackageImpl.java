/*
 * Builds the rich text metamodel in code. init creates the package together with a new factory,
 * sets its name, namespace URI and prefix, then calls build. build adds the data types and enums,
 * the class tree under FlowType, the Style class and DocumentRoot. Each private helper creates one
 * Ecore element and adds it to the package or to its owner class, so the order of steps in build
 * matters: a supertype or a feature type must exist before the class that uses it. The static
 * lookups and the getters find classifiers by name in the built package.
 */
package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.AlignmentEnum;
import com.ibm.xtools.richtext.emf.BulletStyle;
import com.ibm.xtools.richtext.emf.RichtextPackage;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The rich text package, built in code: its classes, data types and features. The instances keep
 * their feature values in EMF's own settings, so every change notifies and can be recorded.
 */
public class RichtextPackageImpl extends EPackageImpl implements RichtextPackage {
	/**
	 * Prefix for instance class names: a class or enum named X is bound to the Java type
	 * com.ibm.xtools.richtext.emf.X.
	 */
	private static final String MODEL_PACKAGE = "com.ibm.xtools.richtext.emf."; //$NON-NLS-1$

	private static final EcoreFactory ECORE = EcoreFactory.eINSTANCE;

	private static final EcorePackage TYPES = EcorePackage.eINSTANCE;

	/**
	 * Private, so init is the only way to get a package. The factory passed in becomes this
	 * package's factory instance through the EPackageImpl constructor.
	 */
	private RichtextPackageImpl() {
		super(eNS_URI, new RichtextFactoryImpl());
	}

	/**
	 * Builds and registers the package.
	 */
	public static RichtextPackage init() {
		RichtextPackageImpl p = new RichtextPackageImpl();
		p.setName(eNAME);
		p.setNsURI(eNS_URI);
		p.setNsPrefix(eNS_PREFIX);
		// build has to run before the package is used: until then it has no classifiers, and
		// eClass, feature and every getter return null.
		p.build();
		return p;
	}

	/** @return the class of the given name */
	public static EClass eClass(String name) {
		// Reads from eINSTANCE, not from a package that is still being built. StyleImpl's
		// constructor calls this method, so a Style can only be created once the registered
		// package exists.
		return (EClass) eINSTANCE.getEClassifier(name);
	}

	/** @return the attribute of the given class and name */
	public static EAttribute feature(String className, String name) {
		// The cast assumes an attribute: a reference name such as children throws
		// ClassCastException, and an unknown name gives null.
		return (EAttribute) eClass(className).getEStructuralFeature(name);
	}

	private void build() {
		// URI is bound to EMF's URI class, and RGBColor to the model's own colour class.
		EDataType uri = dataType("URI", "org.eclipse.emf.common.util.URI"); //$NON-NLS-1$ //$NON-NLS-2$
		EDataType color = dataType("RGBColor", MODEL_PACKAGE + "RGBColor"); //$NON-NLS-1$ //$NON-NLS-2$
		// The enum literals are copied from the Java enum constants; see eEnum.
		EEnum alignment = eEnum("AlignmentEnum", AlignmentEnum.values()); //$NON-NLS-1$
		EEnum bullet = eEnum("BulletStyle", BulletStyle.values()); //$NON-NLS-1$
		EClassifier string = TYPES.getEString(), integer = TYPES.getEInt(), bool = TYPES.getEBoolean();

		EClass flowType = eClass("FlowType", true); //$NON-NLS-1$
		// FlowType is the abstract root. Its id is the string that the factory fills with a UUID.
		attribute(flowType, "id", string, null); //$NON-NLS-1$
		EClass container = eClass("FlowContainer", true, flowType); //$NON-NLS-1$
		// A containment reference typed FlowType, so any flow node can be a child, and adding a
		// node to a second container moves it out of the first.
		EReference children = reference(container, "children", flowType, true); //$NON-NLS-1$
		children.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
		EClass leaf = eClass("FlowLeaf", true, flowType); //$NON-NLS-1$
		EClass mixed = eClass("MixedContainer", true, container); //$NON-NLS-1$
		EClass block = eClass("BlockEntity", true, container); //$NON-NLS-1$
		attribute(block, "alignment", alignment, null); //$NON-NLS-1$
		attribute(block, "clazz", string, ""); //$NON-NLS-1$ //$NON-NLS-2$
		// Inherits from both BlockEntity and MixedContainer, which share FlowContainer. Paragraph
		// and the headings built on it therefore get alignment and clazz as well as children.
		EClass blockMixed = eClass("BlockMixedContainer", true, block, mixed); //$NON-NLS-1$
		attribute(eClass("Body", false, block), "debug", bool, null); //$NON-NLS-1$ //$NON-NLS-2$
		EClass paragraph = eClass("Paragraph", false, blockMixed); //$NON-NLS-1$
		// The headings are kept in an array because DocumentRoot refers to each of them below;
		// index i holds Heading i+1.
		EClass[] headings = new EClass[6];
		for (int i = 0; i < 6; i++)
			headings[i] = eClass("Heading" + (i + 1), false, blockMixed); //$NON-NLS-1$
		eClass("BlockQuote", false, block); //$NON-NLS-1$
		EClass list = eClass("ListEntity", true, block); //$NON-NLS-1$
		eClass("OrderedList", false, list); //$NON-NLS-1$
		// UnorderedList and ListItem each declare their own listStyle attribute; the two are not
		// inherited from a common class.
		attribute(eClass("UnorderedList", false, list), "listStyle", bullet, null); //$NON-NLS-1$ //$NON-NLS-2$
		attribute(eClass("ListItem", false, block), "listStyle", bullet, null); //$NON-NLS-1$ //$NON-NLS-2$
		eClass("Table", false, block); //$NON-NLS-1$
		// Column width and row height are strings, so they can carry a unit such as "25%", which
		// TableColumnImpl parses.
		attribute(eClass("TableColumn", false, container), "width", string, null); //$NON-NLS-1$ //$NON-NLS-2$
		attribute(eClass("TableRow", false, container), "height", string, null); //$NON-NLS-1$ //$NON-NLS-2$
		attribute(eClass("TableData", false, block), "backgroundColor", color, null); //$NON-NLS-1$ //$NON-NLS-2$
		// Link is abstract and carries href; Anchor is its only concrete subclass here and adds
		// rel.
		EClass link = eClass("Link", true, mixed); //$NON-NLS-1$
		attribute(link, "href", uri, null); //$NON-NLS-1$
		attribute(eClass("Anchor", false, link), "rel", string, null); //$NON-NLS-1$ //$NON-NLS-2$
		EClass span = eClass("Span", false, mixed); //$NON-NLS-1$
		attribute(span, "fontHeight", integer, null); //$NON-NLS-1$
		attribute(span, "fontName", string, null); //$NON-NLS-1$
		attribute(span, "fontColor", color, null); //$NON-NLS-1$
		attribute(span, "backgroundColor", color, null); //$NON-NLS-1$
		attribute(span, "fontWeight", string, null); //$NON-NLS-1$
		attribute(span, "textDecoration", string, null); //$NON-NLS-1$
		// Six formatting containers with no attributes of their own; each differs from the others
		// only by its class.
		for (String name : new String[] { "Bold", "Italics", "Underline", "StrikeThrough", "Subscript", "Superscript" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			eClass(name, false, mixed);
		// text defaults to the empty string, so a new run has "" rather than null. insertText,
		// size and the empty runs made by the reader rely on this.
		attribute(eClass("TextRun", false, leaf), "text", string, ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		eClass("LineBreak", false, leaf); //$NON-NLS-1$
		EClass image = eClass("ImageType", false, leaf); //$NON-NLS-1$
		attribute(image, "uri", uri, null); //$NON-NLS-1$
		attribute(image, "width", integer, null); //$NON-NLS-1$
		attribute(image, "height", integer, null); //$NON-NLS-1$
		EClass line = eClass("HorizontalLine", false, leaf); //$NON-NLS-1$
		attribute(line, "width", integer, null); //$NON-NLS-1$
		attribute(line, "height", integer, null); //$NON-NLS-1$

		// Style stands outside the FlowType tree and has no id.
		EClass style = eClass("Style", false); //$NON-NLS-1$
		for (String name : new String[] { "tag", "name", "displayName", "fontName" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			attribute(style, name, string, ""); //$NON-NLS-1$
		attribute(style, "fontSize", integer, null); //$NON-NLS-1$
		for (String name : new String[] { "bold", "italic", "underline" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			attribute(style, name, bool, null);
		attribute(style, "fontColor", color, null); //$NON-NLS-1$

		// The document root holds the style sheet and the body, and names each styled block class by
		// its tag.
		EClass root = eClass("DocumentRoot", false); //$NON-NLS-1$
		// The style sheet is an unbounded containment list of Style.
		reference(root, "styles", style, true).setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY); //$NON-NLS-1$
		// Body is looked up by name because the class built earlier was not kept in a local
		// variable.
		reference(root, "body", (EClass) getEClassifier("Body"), true); //$NON-NLS-1$ //$NON-NLS-2$
		// Being non-containment, these references do not take blocks out of the body. Being
		// transient, they are left out when a resource is saved.
		reference(root, "p", paragraph, false).setTransient(true); //$NON-NLS-1$
		for (int i = 0; i < 6; i++)
			reference(root, "h" + (i + 1), headings[i], false).setTransient(true); //$NON-NLS-1$
	}

	/**
	 * Every class, abstract ones included, gets MODEL_PACKAGE plus its name as its instance class,
	 * so each needs a Java interface of that name. The supertypes are added in the order given.
	 */
	private EClass eClass(String name, boolean isAbstract, EClass... superTypes) {
		EClass c = ECORE.createEClass();
		c.setName(name);
		c.setAbstract(isAbstract);
		c.setInstanceClassName(MODEL_PACKAGE + name);
		for (EClass s : superTypes)
			c.getESuperTypes().add(s);
		getEClassifiers().add(c);
		return c;
	}

	private EDataType dataType(String name, String instanceClassName) {
		EDataType t = ECORE.createEDataType();
		t.setName(name);
		t.setInstanceClassName(instanceClassName);
		getEClassifiers().add(t);
		return t;
	}

	/**
	 * Setting each literal's instance to the Java enum constant makes eGet on an enum attribute
	 * return values such as BulletStyle directly.
	 */
	private EEnum eEnum(String name, Enumerator[] values) {
		EEnum e = ECORE.createEEnum();
		e.setName(name);
		e.setInstanceClassName(MODEL_PACKAGE + name);
		for (Enumerator v : values) {
			EEnumLiteral l = ECORE.createEEnumLiteral();
			l.setName(v.getName());
			l.setLiteral(v.getLiteral());
			l.setValue(v.getValue());
			l.setInstance(v);
			e.getELiterals().add(l);
		}
		getEClassifiers().add(e);
		return e;
	}

	/**
	 * A null default literal leaves the type's own default: 0 for int, false for boolean, and null
	 * for String. This default is what the unboxing getters in StyleImpl and SpanImpl get for a
	 * value that was never set.
	 */
	private EAttribute attribute(EClass owner, String name, EClassifier type, String defaultValue) {
		EAttribute a = ECORE.createEAttribute();
		a.setName(name);
		a.setEType(type);
		a.setDefaultValueLiteral(defaultValue);
		owner.getEStructuralFeatures().add(a);
		return a;
	}

	/**
	 * The new reference is single-valued; build raises the upper bound where a list is needed, as
	 * for children and styles.
	 */
	private EReference reference(EClass owner, String name, EClass type, boolean containment) {
		EReference r = ECORE.createEReference();
		r.setName(name);
		r.setEType(type);
		r.setContainment(containment);
		owner.getEStructuralFeatures().add(r);
		return r;
	}

	/**
	 * Each getter looks its classifier up by name on every call; nothing is cached.
	 */
	public EClass getDocumentRoot() {
		return (EClass) getEClassifier("DocumentRoot"); //$NON-NLS-1$
	}

	public EClass getParagraph() {
		return (EClass) getEClassifier("Paragraph"); //$NON-NLS-1$
	}

	public EClass getHeading1() {
		return (EClass) getEClassifier("Heading1"); //$NON-NLS-1$
	}

	public EClass getHeading2() {
		return (EClass) getEClassifier("Heading2"); //$NON-NLS-1$
	}

	public EClass getHeading3() {
		return (EClass) getEClassifier("Heading3"); //$NON-NLS-1$
	}

	public EClass getHeading4() {
		return (EClass) getEClassifier("Heading4"); //$NON-NLS-1$
	}

	public EClass getHeading5() {
		return (EClass) getEClassifier("Heading5"); //$NON-NLS-1$
	}

	public EClass getHeading6() {
		return (EClass) getEClassifier("Heading6"); //$NON-NLS-1$
	}

	public EClass getSubscript() {
		return (EClass) getEClassifier("Subscript"); //$NON-NLS-1$
	}

	public EClass getSuperscript() {
		return (EClass) getEClassifier("Superscript"); //$NON-NLS-1$
	}
}
