package com.ibm.xtools.richtext.gef.internal.tools;

/**
 * The value of a style over a selection range, flagged when the range holds
 * different values or cannot be changed.
 */
public class StyleValue {

	private Object value;

	/**
	 * Flags are only ever set, never cleared, so each evaluation needs a new StyleValue.
	 */
	private boolean mixed;

	private boolean readOnly;

	public StyleValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Marks the value as mixed: the range holds different values.
	 */
	public void flagMixedValue() {
		mixed = true;
	}

	/**
	 * Marks the value as read-only: it is shown but cannot be changed.
	 */
	public void flagReadOnlyValue() {
		readOnly = true;
	}

	public boolean isMixedValue() {
		return mixed;
	}

	public boolean isReadOnly() {
		return readOnly;
	}
}
