package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Underline;

/**
 * The implementation of the model class Underline.
 */
public class UnderlineImpl extends FlowContainerImpl implements Underline {
}
