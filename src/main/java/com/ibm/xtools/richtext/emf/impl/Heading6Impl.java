package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Heading6;

/**
 * The implementation of the model class Heading6.
 */
public class Heading6Impl extends BlockEntityImpl implements Heading6 {
}
