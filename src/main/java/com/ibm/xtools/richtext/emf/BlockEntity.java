package com.ibm.xtools.richtext.emf;

/**
 * A block of the document.
 */
public interface BlockEntity extends FlowContainer {
	/** @return the alignment, or null */
	AlignmentEnum getAlignment();

	void setAlignment(AlignmentEnum value);

	/** @return the style class name, "" when none */
	String getClazz();

	/**
	 * Together with the block's tag, this class name selects a Style of the sheet.
	 */
	void setClazz(String value);
}
