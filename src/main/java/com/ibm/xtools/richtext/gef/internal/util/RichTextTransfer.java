/*
 * Provides a single shared clipboard transfer for rich-text objects, registering one type name
 * with SWT and reporting that name and its id.
 */
package com.ibm.xtools.richtext.gef.internal.util;

import org.eclipse.gef.dnd.SimpleObjectTransfer;
import org.eclipse.swt.dnd.Transfer;

public class RichTextTransfer extends SimpleObjectTransfer
{
	private static final RichTextTransfer INSTANCE = new RichTextTransfer();
	private final String TYPE_NAME = "com.ibm.xtools.richtext.transfer";//$NON-NLS-1$
	/**
	 * Registered per instance, but the private constructor lets only INSTANCE exist, so
	 * registration happens once.
	 */
	private final int TYPEID = Transfer.registerType(TYPE_NAME);

	private RichTextTransfer()
	{
	}

	protected int[] getTypeIds()
	{
		return new int[]
			{
				TYPEID
			};
	}

	protected String[] getTypeNames()
	{
		return new String[]
			{
				TYPE_NAME
			};
	}
	
	public static RichTextTransfer getInstance()
	{
		return INSTANCE;
	}

}
