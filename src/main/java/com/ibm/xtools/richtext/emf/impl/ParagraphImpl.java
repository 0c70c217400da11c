package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Paragraph;

/**
 * The implementation of the model class Paragraph.
 */
public class ParagraphImpl extends BlockEntityImpl implements Paragraph {
}
