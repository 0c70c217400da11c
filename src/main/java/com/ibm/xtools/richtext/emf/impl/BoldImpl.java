package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Bold;

/**
 * The implementation of the model class Bold.
 */
public class BoldImpl extends FlowContainerImpl implements Bold {
}
