package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Heading4;

/**
 * The implementation of the model class Heading4.
 */
public class Heading4Impl extends BlockEntityImpl implements Heading4 {
}
