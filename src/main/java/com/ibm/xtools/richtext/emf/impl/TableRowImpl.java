package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableRow;

/**
 * The implementation of the model class TableRow.
 */
public class TableRowImpl extends FlowContainerImpl implements TableRow {
	/**
	 * The row's parent must be a table; TableData's navigation casts through this.
	 */
	public Table getTable() {
		return (Table) getParent();
	}

	public String getHeight() {
		return (String) get("height"); //$NON-NLS-1$
	}

	public void setHeight(String value) {
		set("height", value); //$NON-NLS-1$
	}
}
