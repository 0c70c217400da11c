/*
 * Turns a rich-text model tree into a Draw2D figure tree without creating edit parts, by reusing
 * the static figure helpers of the edit part classes. build asks createFigure for a figure for
 * each model node and adds it to the parent figure. It then recurses into the node's children
 * through the pane chosen by findContentPane. Inline style nodes take their font from the parent
 * figure, so each parent gets its font before its children are built. Each font descriptor created
 * here goes both to the shared resource manager and to the resource disposer.
 */
package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.xtools.richtext.emf.Anchor;
import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.Bold;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.HorizontalLine;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.Italics;
import com.ibm.xtools.richtext.emf.LineBreak;
import com.ibm.xtools.richtext.emf.ListItem;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.Span;
import com.ibm.xtools.richtext.emf.StrikeThrough;
import com.ibm.xtools.richtext.emf.Subscript;
import com.ibm.xtools.richtext.emf.Superscript;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.emf.Underline;
import com.ibm.xtools.richtext.gef.internal.factories.INavigationProvider;
import com.ibm.xtools.richtext.gef.internal.figures.BlockFlow;
import com.ibm.xtools.richtext.gef.internal.figures.ExUnderlineBorder;
import com.ibm.xtools.richtext.gef.internal.figures.FlowTable;
import com.ibm.xtools.richtext.gef.internal.figures.ResizableImageFigure;
import com.ibm.xtools.richtext.gef.internal.figures.TableCell;
import com.ibm.xtools.richtext.gef.internal.figures.TextFlow;
import com.ibm.xtools.richtext.gef.internal.miniedits.ApplyStyle;
import com.ibm.xtools.richtext.gef.internal.util.ResourceDisposer;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.jface.resource.DeviceResourceException;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

public class RichTextFigureFactory {

	/**
	 * Shared resource manager for the fonts and images made here; the disposer records each font
	 * descriptor created through it.
	 */
	protected ResourceManager rsrcMgr;
	protected ResourceDisposer resourceDisposer;
	/**
	 * Stays null after the two-argument constructor; Anchor figures then get no Ctrl+click
	 * navigation listener.
	 */
	protected INavigationProvider navigationProvider;

	
	public RichTextFigureFactory(ResourceManager mgr, ResourceDisposer disposer) {
		rsrcMgr = mgr;
		resourceDisposer = disposer;
	}


	public RichTextFigureFactory(ResourceManager mgr, ResourceDisposer disposer,
			INavigationProvider provider) {
		rsrcMgr = mgr;
		resourceDisposer = disposer;
		navigationProvider = provider;
	}

	
	/**
	 * One-shot entry point: builds a fresh factory and returns the figure made for model, already
	 * added to parent. It returns null when the model type has no figure of its own, such as a
	 * TableRow, whose cells go straight into parent.
	 */
	public static IFigure buildFigure(FlowType model, IFigure parent, ResourceManager mgr, ResourceDisposer disposer, INavigationProvider provider) {
		return new RichTextFigureFactory(mgr, disposer, provider).build(model, parent);
	}


	
	/**
	 * Recursive worker: the returned figure has already been added to parent, and children are
	 * built and added in model order.
	 */
	protected IFigure build(FlowType model, IFigure parent) {
		List<FlowType> children;
		IFigure contentPane;
		IFigure figure = createFigure(model, parent);

		if (figure != null) {
			parent.add(figure);
			// Table cells need a grid constraint (row, column, width, optional row height) so the
			// table layout can place them.
			if (model instanceof TableData)
				parent.setConstraint(figure, TableDataPart.getConstraintForCell(
					(TableData)model, (TableCell)figure, parent));
			
			// Leaves such as text runs and images have no children to build.
			if (!(model instanceof FlowContainer))
				return figure;
			
			children = ((FlowContainer)model).getChildren();
			// An empty paragraph gets an empty TextRun added to the model itself, so the paragraph
			// still holds a text figure; this changes the model's child list.
			if (children.size() == 0 && model instanceof Paragraph)
				children.add(RichtextFactory.eINSTANCE.createTextRun());
			
			// For a Body the children go into a nested pane rather than into the body figure
			// itself.
			contentPane = findContentPane(model, figure);
			
			for (int i = 0; i < children.size(); i++)
				build(children.get(i), contentPane);
			
			return figure;
	

		} else if (model instanceof TableRow) {
			// A TableRow gets no figure: createFigure returns null for it. Its cells are built
			// directly into the parent, the table figure, and null is returned.
			children = ((FlowContainer)model).getChildren();
			contentPane = findContentPane(model, parent);
			
			for (int i = 0; i < children.size(); i++) 
				build(children.get(i), contentPane);
			
			return figure;

		} else {
			return figure;
		}
		
	}


	/**
	 * Picks a figure for one model node by testing its type in order and returns null for any type
	 * not listed. The first matching branch wins, so Table and TableData are tested ahead of the
	 * general BlockEntity branch.
	 */
	protected IFigure createFigure(FlowType model, IFigure parent) {
		IFigure figure;

		if (model instanceof LineBreak) {
			TextFlow tf = AbstractFlowLeafPart.createFig();
			AbstractFlowLeafPart.refreshVisuals(tf,(FlowLeaf)model);
			return tf;
		} else if (model instanceof TextRun) {
			TextFlow tf = TextRunPart.createFig();
			// The size and sub/superscript flags come from the styles applied to the run; see
			// refreshSupSubTextFont.
			refreshSupSubTextFont(tf,(TextRun)model,parent);
			TextRunPart.refreshVisuals(tf,(TextRun)model);
			return tf;
		} else if (model instanceof Bold || model instanceof Italics
			|| model instanceof Span) {
			figure = InlineContainerPart.createFig();
			refreshFont(figure,model,parent);
			
			if (model instanceof Span) {
				Span span = (Span)model;
				// A span's underline decoration is drawn as a border; the instanceof check keeps
				// an underline border that is already present.
				if ("underline".equalsIgnoreCase(span.getTextDecoration())
					&& !(figure.getBorder() instanceof ExUnderlineBorder)) {
					figure.setBorder(new ExUnderlineBorder());
				}
			}
			FontStyleEditPart.refreshVisuals(figure,model);
			return figure;
		} else if (model instanceof Superscript) {
			// Superscript and subscript containers stay plain; the smaller font and the
			// sub/superscript flag are applied on each TextRun instead.
			figure = InlineContainerPart.createFig();
			return figure;
		} else if (model instanceof Subscript) {
			figure = InlineContainerPart.createFig();
			return figure;
		} else if (model instanceof Body) {
			return BodyEditPart.createFig();
		} else if (model instanceof ListItem) {
			BlockFlow flow = ListItemEditPart.createFig((ListItem)model);
			ListItemEditPart.refreshVisuals(flow, (ListItem)model);
			return flow;
		} else if (model instanceof Table) {
			FlowTable tableFig = TablePart.createFig(model);
			return tableFig;
		} else if (model instanceof TableData) {
			TableCell tableCellFig = TableDataPart.createFig((TableData)model);
			return tableCellFig;
		} else if (model instanceof BlockEntity) {
			
			// Any other block entity is built as a generic block container, with the resource
			// manager and disposer passed along.
			BlockFlow blockFig = BlockContainerPart.createFig((FlowContainer)model, rsrcMgr, resourceDisposer);
			BlockContainerPart.refreshVisuals(blockFig,model);
			return blockFig;
		} else if (model instanceof Anchor) {
			final Anchor anchor = (Anchor)model;
			figure = AnchorEditPart.createFig(navigationProvider);
			InlineContainerPart.refreshBorder(figure);
			AnchorEditPart.refreshVisuals(figure, anchor);			

			// Without a navigation provider the link is drawn but gets no navigation on click.
			if (navigationProvider != null) {
				figure.addMouseListener(new MouseListener.Stub() {

					// A Ctrl+left press is consumed so later listeners see it as handled; the
					// state must equal exactly SWT.CTRL, so Ctrl+Shift is not caught.
					public void mousePressed(MouseEvent me) {
						if (me.button == 1) {
							if (me.getState() == SWT.CTRL) {
								me.consume();
							}
						}
					}

					// Ctrl+click on the link navigates to its target
					public void mouseReleased(MouseEvent me) {
						// On release the state still holds the released button, so a Ctrl+left
						// release equals SWT.CTRL | SWT.BUTTON1; the href goes to the provider as
						// a string.
						if (me.getState() == (SWT.CTRL | SWT.BUTTON1)) {
							navigationProvider.navigateTo(anchor.getHref().toString());
							me.consume();
						}
					}

				});

			}
						
			return figure;
		} else if (model instanceof ImageType) {
			figure = ImageTypePart.createFig(getResourceManager());
			// The image figure is read as the first child of the wrapper built by ImageTypePart.
			ResizableImageFigure imgFig = (ResizableImageFigure) figure.getChildren().get(0);

			// Any failure while building or loading the image descriptor falls back to the
			// image-not-found picture rather than leaving the figure empty.
			try {
				imgFig.setImage(getResourceManager().createImage(ImageTypePart.calculateDescriptor((ImageType) model)));
			} catch (Exception e) {
				imgFig.setImage(getResourceManager().createImage(ImageTypePart.getImageNotFoundDescriptor()));
			}
			int height = ((ImageType)model).getHeight();
			int width = ((ImageType)model).getWidth();
			// Both sizes at most 1 counts as unsized, and a null preferred size lets the image use
			// its natural size. For example, 0x0 or 1x1 falls back to the natural size, while
			// 200x1 sets 200 by 1.
			if (width <= 1 && height <= 1) {
				imgFig.setPreferredSize(null);
			} else {
				imgFig.setPreferredSize(width, height);
			}
			return figure;
		} else if (model instanceof StrikeThrough) {
			figure = InlineContainerPart.createFig();
			StrikeThroughEditPart.refreshBorder(figure);
			return figure;
		} else if (model instanceof Underline) {
			figure = InlineContainerPart.createFig();
			InlineContainerPart.refreshBorder(figure);
			return figure;
		} else if (model instanceof HorizontalLine) {
			figure = HorizontalLineEditPart.createFig((HorizontalLine) model, parent);
			// also set the image size
			IFigure imgFig = (IFigure) figure.getChildren().get(0);
			int height = ((HorizontalLine)model).getHeight();
			int width = ((HorizontalLine)model).getWidth();
			// Same rule as for images, but an unsized line's child is set to 0 by 0 instead of a
			// natural size.
			if (width <= 1 && height <= 1) {
				imgFig.setSize(0, 0);
			} else {
				imgFig.setSize(width, height);
			}
			return figure;
		}

		// No figure: build either passes a TableRow's cells through to the parent or skips the
		// node.
		return null;
	}
	

	
	/**
	 * Returns the figure that children are added to. For a Body this is the first child of the
	 * body figure's first child, so it relies on the nesting from BodyEditPart.createFig; for
	 * every other model it is the figure itself.
	 */
	protected IFigure findContentPane(FlowType model, IFigure figure) {
		
		if (model instanceof Body) {
			List children = figure.getChildren();
			IFigure div = (IFigure)children.get(0);
			children = div.getChildren();
			return (IFigure)children.get(0);
		} else  {
			return figure;
		} 
		
	}


	protected ResourceManager getResourceManager() {
		return rsrcMgr;
	}


	/**
	 * Derives a font from the parent figure's first FontData. Bold and Italics add their style
	 * bit. A Span may override the height and the name, and adds bold when its weight is "bold" in
	 * any letter case. For example, a 10 pt plain parent under a Span with height 14 and weight
	 * BOLD gives the same name at 14 pt bold.
	 */
	protected void refreshFont(IFigure fig, Object model, IFigure parent) {
		FontData fontData = parent.getFont().getFontData()[0];
		int fontStyle = fontData.getStyle();
		int fontHeight = fontData.getHeight();
		String fontName = fontData.getName();
		FontData newFontData;

		if (model instanceof Bold) {
			fontStyle = fontStyle | SWT.BOLD;
		} else if (model instanceof Italics) {
			fontStyle = fontStyle | SWT.ITALIC;
		} else if (model instanceof Span) {
			Span span = (Span) model;
			// eIsSet keeps the parent's height when the span's height is unset, rather than taking
			// the attribute's default.
			if (span.eIsSet(RichtextPackage.Literals.SPAN__FONT_HEIGHT)){
				fontHeight = span.getFontHeight();
			}
			if (span.getFontName() != null) fontName = span.getFontName();
			if ("bold".equalsIgnoreCase(span.getFontWeight())) {
				fontStyle = fontStyle | SWT.BOLD;		
			}
		}

		newFontData = new FontData(fontName, fontHeight,
				fontStyle);

		if (fontData != null) {
			
			// The descriptor is registered with the disposer before the font is created; if
			// creation fails, the figure keeps the font it had.
			FontDescriptor fontdesc = FontDescriptor.createFrom(newFontData);
			resourceDisposer.addCreatedFontDescriptor(fontdesc);
            
			try {
		        fig.setFont(rsrcMgr.createFont(fontdesc));
			}
			catch (DeviceResourceException e) {}
		}
	}

	/**
	 * Sets a text run's font and its sub/superscript flags from the styles applied to the run,
	 * checked through ApplyStyle.hasStyle.
	 */
	protected void refreshSupSubTextFont(IFigure textRunFig, TextRun model, IFigure parent) {
		FontData fontData = parent.getFont().getFontData()[0];
		int fontStyle = fontData.getStyle();
		double fontHeight = fontData.getHeight();
		String fontName = fontData.getName();
		FontData newFontData;
		
		if (ApplyStyle.hasStyle(model,RichtextPackage.eINSTANCE.getSubscript()) ||
		    ApplyStyle.hasStyle(model,RichtextPackage.eINSTANCE.getSuperscript())) {
			// Either style shrinks the parent's height to 80%, rounded below: 10 pt becomes 8, and
			// 11 pt becomes 8.8, then 9.
			fontHeight = fontHeight * .8;
		}
		((TextFlow)textRunFig).setSubscript(false);
		((TextFlow)textRunFig).setSuperscript(false);
		// Both flags were cleared just above so they match the model; a run carrying both styles
		// ends with both set.
		if (ApplyStyle.hasStyle(model,RichtextPackage.eINSTANCE.getSubscript())) {
			((TextFlow)textRunFig).setSubscript(true);
		}
		if (ApplyStyle.hasStyle(model,RichtextPackage.eINSTANCE.getSuperscript())) {
			((TextFlow)textRunFig).setSuperscript(true);
		}
		// Style and name are inherited unchanged; only the height can differ.
		newFontData = new FontData(fontName, (int) Math.round(fontHeight),
				fontStyle);

		if (fontData != null) {
			
			FontDescriptor fontdesc = FontDescriptor.createFrom(newFontData);
			resourceDisposer.addCreatedFontDescriptor(fontdesc);
            
			try {
		        textRunFig.setFont(rsrcMgr.createFont(fontdesc));
			}
			catch (DeviceResourceException e) {}
		}
	}




}
