/*
 * Shows an image element of the rich-text model as an inline flow figure that wraps a resizable
 * image figure, and answers caret-navigation queries for it. The image has two caret offsets: 0
 * before it and 1 after it. Each search kind resolves to one of these offsets, to a location
 * elsewhere in the containing block, or is passed to the parent part. refreshVisuals loads an
 * ImageDescriptor from the model URI, falling back to a not-found icon, and sizes the figure from
 * the model width and height. The descriptor field tracks which image the resource manager
 * created, so that image is released when it is replaced or when the part is removed.
 */
package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.icu.text.BreakIterator;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.gef.internal.RichTextPlugin;
import com.ibm.xtools.richtext.gef.internal.editpolicies.ResizeImageEditPolicy;
import com.ibm.xtools.richtext.gef.internal.figures.CaretInfo;
import com.ibm.xtools.richtext.gef.internal.figures.DebugTagBorder;
import com.ibm.xtools.richtext.gef.internal.figures.FlowAdapter;
import com.ibm.xtools.richtext.gef.internal.figures.ImageTypeFlowAdapter;
import com.ibm.xtools.richtext.gef.internal.figures.ResizableImageFigure;
import com.ibm.xtools.richtext.gef.internal.figures.TooltipFigure;
import com.ibm.xtools.richtext.gef.internal.handles.HandleKit;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.requests.CaretRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SearchResult;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.jface.resource.DeviceResourceException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.graphics.Image;

public class ImageTypePart<TEObject extends ImageType> extends FlowTypePart<TEObject>
{
	/**
	 * Shared by every instance and returned by calculateDescriptor when the URI is null, is not a
	 * valid URL, or yields no descriptor; setImageDescriptor also uses it when image creation
	 * fails.
	 */
	static ImageDescriptor ICON_IMAGE_NOT_FOUND = RichTextPlugin
			.imageDescriptorFromPlugin(RichTextPlugin.getPluginId(),
					"icons/image_not_found.gif"); //$NON-NLS-1$

	/**
	 * Whether the caret should be visible. This can be overridden by selection.
	 */
	protected boolean caretVisibility = true;

	/**
	 * Set in createFigure, disposed in deactivate, and given the image and preferred size on each
	 * refresh.
	 */
	protected ResizableImageFigure imgFig;

	/**
	 * The descriptor that was used to create the Image in the Figure. If the descriptor changes,
	 * then this instance is disposed.
	 */
	protected ImageDescriptor descriptor;

	/**
	 * List of selection handles
	 */
	protected List handles;

	/**
	 * Lazily created tooltip figure
	 */
	private TooltipFigure tooltip;

	public ImageTypePart(EObject model)
	{
		super(model);
	}

	protected TooltipFigure createTooltipFigure()
	{
		TooltipFigure tooltip = new TooltipFigure(getResourceManager());
		return tooltip;
	}

	/**
	 * @return An external tooltip figure, created lazily
	 */
	protected TooltipFigure getTooltipFigure()
	{
		// The figure is made once and reused; refreshTooltip clears its lines before adding new
		// ones.
		if (tooltip == null)
		{
			tooltip = createTooltipFigure();
		}
		return tooltip;
	}

	private void addSelectionHandles()
	{
		// Clearing first means repeated calls never leave earlier handles behind on the handle
		// layer.
		removeSelectionHandles();
		IFigure layer = getLayer(LayerConstants.HANDLE_LAYER);
		handles = new ArrayList();
		HandleKit.addHandles(this, handles, false);
		for (int i = 0; i < handles.size(); i++)
		{
			layer.add((IFigure) handles.get(i));
		}
	}

	protected void createEditPolicies()
	{
		super.createEditPolicies();
		// Uses the resize policy for the primary drag role, so dragging the handles resizes the
		// image.
		installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE,
				new ResizeImageEditPolicy());
	}

	protected IFigure createFigure()
	{
		IFigure figure = createFig(getResourceManager());
		// createFig adds the ResizableImageFigure as the adapter's only child, so index 0 is
		// always that figure and the cast holds.
		imgFig = (ResizableImageFigure) figure.getChildren().get(0);
		return figure;
	}
	
	static protected IFigure createFig(ResourceManager mgr) {
		ImageTypeFlowAdapter fig = new ImageTypeFlowAdapter();
		// StackLayout makes the single image child fill the adapter's client area.
		fig.setLayoutManager(new StackLayout());
		IFigure imgFig = new ResizableImageFigure(mgr);
		fig.add(imgFig);
		fig.setCursor(Cursors.ARROW);
		return fig;
	}

	public void deactivate()
	{
		// Handles are on a separate layer and would stay visible after the part is deactivated if
		// they were not removed here.
		removeSelectionHandles();
		super.deactivate();
		imgFig.dispose();
	}

	public CaretInfo getCaretPlacement(int offset, boolean trailing)
	{
		// The trailing argument is ignored, and placement is always asked for the leading side.
		// Visibility comes from caretVisibility, which setSelection turns off while the image
		// alone is selected.
		CaretInfo info = getFigure().getCaretPlacement(offset, false);
		info.setVisible(caretVisibility);
		return info;
	}

	protected String getDebugText()
	{
		return "img"; //$NON-NLS-1$
	}

	public DragTracker getDragTracker(Request request)
	{
		return new ImageDragTracker(this) {
			/**
			 * Always selects the whole image
			 */
			protected void performConditionalSelection()
			{
				performSelection();
			}

			protected boolean handleButtonDown(int button)
			{
				getFigure().setSingleSelection(true);
				return super.handleButtonDown(button);
			}

			/**
			 * Selects the range covering the image
			 */
			protected void performSelection()
			{
				// Offsets 0 to 1 span the whole image, so a click always selects it as one unit.
				TextLocation begin = new TextLocation(
						ImageTypePart.this,
						0);
				TextLocation end = new TextLocation(ImageTypePart.this,
						1);				
				((RichTextViewer) getCurrentViewer())
						.setSelectionRange(new SelectionRange(begin,
								end, true, false));
			}		
		};		
	}

	public ImageTypeFlowAdapter getFigure()
	{
		return (ImageTypeFlowAdapter) super.getFigure();
	}

	public TextEditPart getParent()
	{
		return (TextEditPart) super.getParent();
	}

	/**
	 * @see com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart#getTextLocation(com.ibm.xtools.richtext.gef.internal.requests.CaretRequest,
	 *      com.ibm.xtools.richtext.gef.internal.tools.SearchResult)
	 */
	public void getTextLocation(CaretRequest search, SearchResult result)
	{
		// Each known request type has its own search. Any other type is handed to the parent
		// unchanged.
		if (search.getType() == CaretRequest.LINE_BOUNDARY)
		{
			searchLineBoundary(search, result);
		}
		else if (search.getType() == CaretRequest.COLUMN)
		{
			searchColumn(search, result);
		}		
		else if (search.getType() == CaretRequest.ROW)
		{
			searchRow(search, result);
		}		
		else if (search.getType() == CaretRequest.WORD_BOUNDARY)
		{
			searchWordBoundary(search, result);
		}
		else if (search.getType() == CaretRequest.LOCATION)
		{
			searchLocation(search, result);
		}			
		else
		{
			getParent().getTextLocation(search, result);
		}
	}

	protected void refreshConstraint()
	{
		int height = getModel().getHeight();
		int width = getModel().getWidth();
		// Sizes of 1 or less in both dimensions count as unset, and a null preferred size lets the
		// figure work out its own. For example, 0x0 gives null, while 200x1 gives a preferred size
		// of 200x1.
		if (width <= 1 && height <= 1)
		{
			imgFig.setPreferredSize(null);
		}
		else
		{
			imgFig.setPreferredSize(width, height);
		}
	}

	protected void refreshImage()
	{
		setImageDescriptor(calculateDescriptor(getModel()));
	}

	protected void refreshTooltip(URI uri)
	{
		// A null URI removes the tooltip; otherwise the tooltip shows a single line with the
		// location.
		if (uri != null)
		{
			TooltipFigure tooltipFigure = getTooltipFigure();
			tooltipFigure.clearLines();
			tooltipFigure.addLine(Messages.ImageTypePart_Location, uri
					.toString());
			getFigure().setToolTip(tooltipFigure);
		}
		else
		{
			getFigure().setToolTip(null);
		}
	}
	
	/**
	 * Turns the model URI into a URL. When the platform is running, it asks the adapter manager
	 * for an ImageDescriptor for that URL, otherwise or on no adapter it uses
	 * ImageDescriptor.createFromURL. A malformed URL is ignored silently and an IOException is
	 * logged. Both cases, and a null URI, end in the not-found icon, so the result is never null.
	 */
	static final public ImageDescriptor calculateDescriptor(ImageType model) {
		ImageDescriptor desc = null;
		URI uri = model.getUri();
		try {
			if (uri != null) {
				URL url = new URL(uri.toString());
				// Outside a running platform only createFromURL is tried.
				if (Platform.isRunning())
				desc = (ImageDescriptor) Platform.getAdapterManager()
						.loadAdapter(url, ImageDescriptor.class.getName());
				if (desc == null)
					desc = ImageDescriptor.createFromURL(url);
			}
		} catch (MalformedURLException ignore) {
		} catch (IOException e) {
			RichTextPlugin.log(RichTextPlugin.getPluginId(), e);
		}
		if (desc == null)
			desc = ICON_IMAGE_NOT_FOUND;
		return desc;		
	}
	
	static final public ImageDescriptor getImageNotFoundDescriptor() {
		return ICON_IMAGE_NOT_FOUND;
	}
	
	protected void refreshVisuals()
	{
		// The image is refreshed before the tooltip. The debug border below is changed only when
		// its presence disagrees with the current debug mode.
		super.refreshVisuals();
		refreshImage();
		refreshTooltip(getModel().getUri());
		/*
		 * This is a simple way to add debug information to inline elements
		 */
		boolean debug = inDebugMode();
		// Any existing border counts as the debug border: a tag border is added only when there is
		// no border, and any border is removed when debug mode is off.
		if (debug && getFigure().getBorder() == null)
		{
			getFigure().setBorder(new DebugTagBorder(getDebugText()));
		}
		else if (!debug && getFigure().getBorder() != null)
		{
			getFigure().setBorder(null);
		}
	}

	public void removeNotify()
	{
		super.removeNotify();		
		// Releases the image that setImageDescriptor created for the current descriptor.
		if (descriptor != null)
		{
			getResourceManager().destroy(descriptor);
		}
		if (getFigure().getToolTip() instanceof TooltipFigure)
		{
			((TooltipFigure) getFigure().getToolTip()).clearLines();
		}
	}

	protected void removeSelectionHandles()
	{
		// A null list means no handles are shown, so there is nothing to remove.
		if (handles == null)
			return;
		IFigure layer = getLayer(LayerConstants.HANDLE_LAYER);
		for (int i = 0; i < handles.size(); i++)
		{
			layer.remove((IFigure) handles.get(i));
		}
		// Setting the list to null makes a second call a no-op.
		handles = null;
	}
	
	private void searchColumn(CaretRequest search, SearchResult result) {
		/*
		 * Treat forward going towards the right and vice versa.
		 */
		result.trailing = search.isForward;			
		// The image is crossed in one step. Non-recursive example: moving forward from offset 0
		// gives offset 1; moving forward from offset 1 falls to the parent, which leaves the
		// image.
		if (search.isRecursive)
		{
			// Entering from a neighbour places the caret on the near side: offset 0 when moving
			// forward, offset 1 when moving backward. trailing is set opposite to the direction.
			if (search.isInto)
			{
				/*
				 * No matter where we start, the best match is always
				 * 0 if we are going right, or 1 if we going left. This
				 * case is analogous to a left-right search going from
				 * outside the image to inside the image.
				 */
				result.trailing = !search.isForward;
				if (search.isForward)
				{
					result.location = new TextLocation(
							this, 0);
				}
				else
				{
					result.location = new TextLocation(
							this, 1);
				}
				result.bestMatchFound = true;							
			}
			else
			{
				/*
				 * Search reference location is outside the image.
				 */
				if (search.isForward)
				{
					// The reference is outside the image, so the search lands on the far side in
					// the direction of travel.
					result.location = new TextLocation(
							this, 1);
				}
				else
				{
					result.location = new TextLocation(
							this, 0);
				}
				result.bestMatchFound = true;												
			}
		}
		else if (search.isForward && search.where.offset < 1)
		{
			result.location = new TextLocation(
					this,
					1);
			result.bestMatchFound = true;						
		}
		else if (!search.isForward && search.where.offset > 0)
		{
			result.location = new TextLocation(
					this,
					0);
			result.bestMatchFound = true;						
		}			
		else
		{
			// The caret is already at the edge in the direction of travel, so the parent moves it
			// into the next part.
			getParent().getTextLocation(search, result);
		}
	}
	
	
	private void searchLineBoundary(CaretRequest search, SearchResult result) {
		// A recursive search matches only when the reference y, once made relative, equals the
		// figure baseline. It then picks offset 1 or 0 by direction; otherwise the result is left
		// as it was.
		if (search.isRecursive)
		{
			// The point is copied because translateToRelative changes its argument in place.
			Point where = search.getLocation().getCopy();
			FlowAdapter flow = getFigure();
			flow.translateToRelative(where);
			result.trailing = search.isForward;
			if (where.y == flow.getBaseline())
			{
				result.location = new TextLocation(this, search.isForward ? 1 : 0);	
			}								
		}
		else
		{
			getParent().getTextLocation(search, result);
		}		
	}

	private void searchLocation(CaretRequest search, SearchResult result) {
		Point pt = search.getLocation().getCopy();
		FlowAdapter fig = getFigure();
		fig.translateToRelative(pt);
		// An existing candidate is already nearer vertically than this image's box. Example:
		// proximity height 5, pt.y 40, box from y 10 to 30 gives a distance of 10, which is more
		// than 5, so the search stops.
		if (result.location != null
				&& vDistanceBetween(fig.getBoxBounds(),
						pt.y) > result.proximity.height)
		{
			// Too far away, impossible to satisfy.
			result.bestMatchFound = true;
			return;
		}
		// A result of -1 means no offset was found. Offset 1 is reported as trailing. The match
		// counts as best only when result.proximity is zero in both dimensions.
		int offset = fig.getOffset(pt, result.proximity);
		if (offset != -1)
		{
			result.trailing = offset == 1;
			result.location = new TextLocation(this, offset);
			result.bestMatchFound = result.proximity.width == 0
					&& result.proximity.height == 0;
			if (result.bestMatchFound)
				return;
		}	
		/*
		 * If we are not recursive, then we need to also consider the
		 * possibility that something in the next/previous paragraph
		 * would give a better result.
		 */
		if (!search.isRecursive)
		{
			// The reference moves to the end of the image (forward) or its start (backward) so the
			// parent can search neighbouring content for a closer hit.
			search.setReferenceTextLocation(this,
					search.isForward	? getLength()
										: 0);
			getParent().getTextLocation(search, result);
		}		
	}	
	
	
	/**
	 * @see com.ibm.xtools.richtext.gef.internal.editparts.TextRunPart#searchRow(CaretRequest,
	 *      SearchResult)
	 */
	private void searchRow(CaretRequest search, SearchResult result)
	{
		// Vertical distance to the caret baseline decides the result, and horizontal distance
		// breaks ties. Example with proximity (w10, h4): vDistance 4 and hDistance 3 replace the
		// result; vDistance 4 and hDistance 12 keep the old one; vDistance 5 ends the search.
		if (search.isRecursive)
		{
			Point where = search.getLocation().getCopy();
			FlowAdapter fig = getFigure();
			fig.translateToRelative(where);
			int offset = fig.getLineOffset(where, search.isForward);
			if (offset != -1)
			{
				// offset == 1 is passed as trailing, but getCaretPlacement does not use it.
				CaretInfo info = getCaretPlacement(offset, offset == 1);
				int vDistance = Math.abs(info.getBaseline()
						- search.getLocation().y);
				if (vDistance > result.proximity.height)
				{
					// Too far away, impossible to satisfy.
					result.bestMatchFound = true;
				}
				else
				{
					int hDistance = Math.abs(info.getX()
							- search.getLocation().x);
					if (vDistance < result.proximity.height
							|| (vDistance == result.proximity.height && hDistance < result.proximity.width))
					{
						result.trailing = offset == 1;
						result.location = new TextLocation(this, offset);
						result.proximity.width = hDistance;
						result.proximity.height = vDistance;
					}
				}
			}
		}
		else
		{
			getParent().getTextLocation(search, result);
		}
	}
	
	
	/**
	 * @see com.ibm.xtools.richtext.gef.internal.editparts.TextRunPart#searchWordBoundary(CaretRequest,
	 *      SearchResult)
	 */
	private void searchWordBoundary(CaretRequest search, SearchResult result)
	{
		// Entering from outside: forward lands at offset 0 (leading), backward lands at the model
		// text length (trailing).
		if (search.isInto)
		{
			result.bestMatchFound = true;
			if (search.isForward)
			{
				result.trailing = false;
				result.location = new TextLocation(this, 0);
			}
			else
			{
				result.trailing = true;
				result.location = new TextLocation(this,
						getModel().getTextLength());
			}
			return;
		}
		// Only a reference that lies on this part is handled here; otherwise the result stays
		// untouched.
		if (search.where.part != this)
			return;
		// Moving backward from offset 1 lands directly at offset 0 (below). Every other case looks
		// for a word boundary in the text of the containing block.
		if (search.where.offset != 1 || search.isForward)
		{
			FlowContainer block = getModel()
					.getContainingBlock();
			// blockLength leaves out the last character of the block text, and the search and the
			// bounds checks below use this shortened length.
			int blockLength = block.getTextLength() - 1;
			StringBuilder builder = new StringBuilder();
			block.getText(builder, 0, blockLength);
			// The word iterator is a shared static on TextRunPart, created on first use. setText
			// resets it to this block's text on each call.
			if (TextRunPart.wordIterator == null)
				TextRunPart.wordIterator = BreakIterator.getWordInstance();
			String text = builder.toString();
			TextRunPart.wordIterator.setText(text);
			// map model position point to DocumentFlowContainer
			int offset = TextRunPart.makeRelative(search.where.offset,
					getModel(), block);
			// Steps to the next or previous boundary and repeats while the boundary is inside the
			// block on a whitespace character, so whitespace positions are skipped.
			// BreakIterator.DONE (-1) fails offset > 0 and ends the loop.
			do
			{
				offset = search.isForward ? TextRunPart.following(
						TextRunPart.wordIterator, offset, blockLength) : TextRunPart
						.preceding(TextRunPart.wordIterator, offset, blockLength);
			} while (offset > 0 && offset < blockLength
					&& Character.isWhitespace(text.charAt(offset)));
			if (offset != BreakIterator.DONE)
			{
				// Maps the block offset back to a model element and a local offset. The edit part
				// registry then gives the part that owns that element.
				ModelLocation loc = block.mapToModel(offset, offset < blockLength);
				result.bestMatchFound = true;
				result.location = new TextLocation((TextEditPart) getViewer()
						.getEditPartRegistry().get(loc.model), loc.offset);
				result.trailing = false;
				return;
			}
			// No boundary in this block: a non-recursive search lets the parent carry on.
			if (!search.isRecursive)
				getParent().getTextLocation(search, result);
			return;
		}
		result.location = new TextLocation(this, 0);
		result.trailing = false;
		result.bestMatchFound = true;
		return;
	}
	
	protected void setImageDescriptor(ImageDescriptor desc)
	{
		// The same descriptor means the current image is already right, so it is not destroyed and
		// recreated.
		if (descriptor == desc)
			return;
		// The resource manager counts references, so the previous image is released before a new
		// one is taken.
		if (descriptor != null)
			getResourceManager().destroyImage(descriptor);
		if (desc == null)
			desc = ICON_IMAGE_NOT_FOUND;
		descriptor = desc;
		Image img = null;
		try
		{
			// If createImage throws, the catch block loads the not-found icon instead.
			img = getResourceManager().createImage(descriptor);
		}
		catch(DeviceResourceException e)
		{
			// If the image cannot be created, the not-found icon is shown, and descriptor holds it
			// so that it is the one released later.
			descriptor = ICON_IMAGE_NOT_FOUND;
			img = getResourceManager().createImage(ICON_IMAGE_NOT_FOUND);
		}
		imgFig.setImage(img);
	}	
	
	
	/** 
	 * When only the image is selected, selection handles are shown instead of the caret;
	 * otherwise the handles are removed and the text selection is applied.
	 */
	public void setSelection(int begin, int end) {
		// An inactive part ignores selection changes.
		if(isActive()) {
			SelectionRange range = ((RichTextViewer) getViewer()).getSelectionRange()
					.getContracted();
			// A non-empty contracted range that begins and ends in this part means the image alone
			// is selected. Handles then replace the caret; any other selection goes to the
			// inherited text handling.
			if(range != null && range.begin.part == this
					&& range.end.part == this
					&& begin != end) {
				caretVisibility = false;							
				addSelectionHandles();
			}
			else {
				caretVisibility = true;				
				removeSelectionHandles();
				super.setSelection(begin, end);
			}
		}
	}
	
	/**
	 * Returns 0 when y lies from rect.y to rect.bottom() inclusive. For a box at y 10 with height
	 * 20 (bottom 30): y 5 gives 5, y 20 gives 0, and y 35 gives 5.
	 */
	private int vDistanceBetween(Rectangle rect, int y)
	{
		if (y < rect.y)
			return rect.y - y;
		else
			return Math.max(0, y - rect.bottom());
	}	
}
