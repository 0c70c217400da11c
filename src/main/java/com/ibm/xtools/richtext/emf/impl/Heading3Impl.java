package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Heading3;

/**
 * The implementation of the model class Heading3.
 */
public class Heading3Impl extends BlockEntityImpl implements Heading3 {
}
