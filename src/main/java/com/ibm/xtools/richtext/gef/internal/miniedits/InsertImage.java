package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.RichtextFactory;

import org.eclipse.emf.common.util.URI;

/**
 * Insert an Image at the specified location
 * 
 * @generated not
 */
public class InsertImage extends InsertObject {
	// the location of the image
	private URI uri;

	/**
	 * Contructor to insert an image at the specified location
	 * 
	 * @param node the node where the image will be placed
	 * @param offset the offset into the specified node
	 * @param imageUri the url that this image will point to 
	 */
	public InsertImage(FlowLeaf node, int offset, URI imageUri) {
		super(node, offset);
		this.uri = imageUri;
	}
	
	@Override
	protected FlowType createInsertionObject() {
		ImageType image = RichtextFactory.eINSTANCE.createImageType();
		image.setUri(uri);
		return image;
	}
}
