package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Heading2;

/**
 * The implementation of the model class Heading2.
 */
public class Heading2Impl extends BlockEntityImpl implements Heading2 {
}
