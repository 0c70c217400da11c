/*
 * Builds and configures the draw2d BlockFlow figures for block-level rich text elements: headings,
 * paragraphs, block quotes, lists and tables. createFigure takes the left margin from the nearest
 * BodyEditPart ancestor and passes it to the static createFig. createFig sets a fixed font and a
 * margin border by model type, then overlays stylesheet font, underline and colour for mixed
 * containers. Fonts and colours are obtained through a ResourceDisposer, which is disposed when
 * the figure is rebuilt and on deactivate. Empty blocks get a placeholder text run, and
 * refreshVisuals also maps the model's alignment onto the figure.
 */
package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.xtools.richtext.emf.AlignmentEnum;
import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.BlockMixedContainer;
import com.ibm.xtools.richtext.emf.BlockQuote;
import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Heading1;
import com.ibm.xtools.richtext.emf.Heading2;
import com.ibm.xtools.richtext.emf.Heading3;
import com.ibm.xtools.richtext.emf.Heading4;
import com.ibm.xtools.richtext.emf.Heading5;
import com.ibm.xtools.richtext.emf.Heading6;
import com.ibm.xtools.richtext.emf.ListEntity;
import com.ibm.xtools.richtext.emf.ListItem;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RGBColor;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.Style;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.gef.internal.figures.BlockFlow;
import com.ibm.xtools.richtext.gef.internal.figures.BlockUnderlineBorder;
import com.ibm.xtools.richtext.gef.internal.handles.ShapeDecorationLocator;
import com.ibm.xtools.richtext.gef.internal.highlight.HighlightEditPolicy;
import com.ibm.xtools.richtext.gef.internal.notification.VisualProperty;
import com.ibm.xtools.richtext.gef.internal.util.ResourceDisposer;
import com.ibm.xtools.richtext.gef.internal.util.StyleSheetUtil;

import java.util.List;

import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.DeviceResourceException;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

/**
 * BlockContainerPart is the base EditPart for all EditParts that represent
 * block level entities.
 */
public class BlockContainerPart<TEObject extends FlowContainer> extends
        FlowContainerPart<TEObject> {

    /**
     * Shared static fonts for all instances: createFig uses the heading fonts by level, and
     * BodyEditPart uses BODY_FONT for its page layer.
     */
    public static final Font BODY_FONT = new Font(null, "Arial", 10, SWT.NORMAL);
    public static final Font HEADING1_FONT = new Font(null, "Arial", 20, SWT.BOLD);
    public static final Font HEADING2_FONT = new Font(null, "Arial", 15, SWT.BOLD);
    public static final Font HEADING3_FONT = new Font(null, "Arial", 14, SWT.BOLD);
    public static final Font HEADING4_FONT = new Font(null, "Arial", 12, SWT.BOLD);
    public static final Font HEADING5_FONT = new Font(null, "Arial", 10, SWT.BOLD);
    public static final Font HEADING6_FONT = new Font(null, "Arial", 8, SWT.BOLD);

    /**
     * True only while getModelChildren appends a placeholder text run, so any refreshVisuals call
     * arriving during that add is skipped.
     */
    private boolean ignoreRefresh = false;
    /**
     * Created lazily in createFigure from the viewer's resource manager and set back to null in
     * deactivate, so a reactivated part builds a new one.
     */
    private ResourceDisposer resourceDisposer = null;

    public BlockContainerPart(EObject model) {
        super(model);
    }

    /**
     * @see FlowContainerPart#createEditPolicies()
     */
    @Override
    protected void createEditPolicies() {
        // The highlight feedback drops its insets and the image container's border, and places the
        // decoration against the host figure's client area.
        installEditPolicy("Highlight", new HighlightEditPolicy() { //$NON-NLS-1$
            
            @Override
            protected IFigure createFeedbackFigure() {
                IFigure result = super.createFeedbackFigure();
                feedback.setInsets(IFigure.NO_INSETS);
                imgContainer.setBorder(null);
                imgContainer.setLocator(new ShapeDecorationLocator(
                    getHostFigure()) {
                    
                    // Client area shifted down 5 pixels. For example, bounds (0,0,100,20) with
                    // insets top 8, left 4, bottom 8, right 0 crop to (4,8,96,4), then translate
                    // to (4,13,96,4).
                    protected Rectangle processBounds(IFigure fig) {
                        return fig.getBounds().getCropped(fig.getInsets())
                            .translate(0, 5);
                    }
                });
                return result;
            }
        });
    }

    @Override
    protected IFigure createFigure() {
        // The first call creates the disposer. A later call, when the figure is rebuilt, disposes
        // what the previous figure registered before the new figure registers its own.
        if (resourceDisposer == null)
            resourceDisposer = new ResourceDisposer(getViewer()
                    .getResourceManager());
        else
            resourceDisposer.dispose();
        return createFig(getModel(), getMargin(), getViewer()
                .getResourceManager(), resourceDisposer);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // Guards against deactivation before any figure was created and against a second
        // deactivate.
        if (resourceDisposer != null) {
            resourceDisposer.dispose();
            resourceDisposer = null;
        }
    }

    /**
     * Walks up the parent chain and returns null when no BodyEditPart is an ancestor, for example
     * before this part is attached.
     */
    private BodyEditPart getBodyEditPart() {
        BodyEditPart part = null;
        EditPart currPart = this;
        while (currPart != null && !(currPart instanceof BodyEditPart)) {
            currPart = currPart.getParent();
        }
        if (currPart instanceof BodyEditPart) {
            part = (BodyEditPart)currPart;
        }
        return part;
    }

    private int getMargin() {
        BodyEditPart part = getBodyEditPart();
        // Without a body ancestor the margin falls back to BodyEditPart.DEFAULT_MARGIN.
        return part == null ? BodyEditPart.DEFAULT_MARGIN : getBodyEditPart()
                .getMargin();
    }

    /**
     * Overload for callers without a body margin; it passes 0, so only the fixed per-type spacing
     * applies.
     */
    protected static BlockFlow createFig(final FlowContainer model,
            ResourceManager rm, ResourceDisposer rd) {
        return createFig(model, 0, rm, rd);
    }

    protected static BlockFlow createFig(final FlowContainer model,
            final int margin, ResourceManager rm, ResourceDisposer rd) {
        BlockFlow fig = new BlockFlow();
        // A mixed container placed directly in a list item gets no margin border as a heading,
        // paragraph or table. Block quotes and lists ignore this flag.
        boolean noMargin = (model instanceof BlockMixedContainer && model
                .getParent() instanceof ListItem);
        // Only blocks that are direct children of Body get a right margin; nested blocks keep the
        // left margin but have right 0.
        int rightMargin = (model.getParent() != null && model.getParent() instanceof Body) ? margin
                : 0;
        // Heading vertical spacing shrinks with level: 14, 12, 10, then 8 for levels 4 to 6, above
        // and below.
        if (model instanceof Heading1) {
            fig.setFont(HEADING1_FONT);
            if (!noMargin)
                fig.setBorder(new MarginBorder(14, margin, 14, rightMargin));
        } else if (model instanceof Heading2) {
            fig.setFont(HEADING2_FONT);
            if (!noMargin)
                fig.setBorder(new MarginBorder(12, margin, 12, rightMargin));
        } else if (model instanceof Heading3) {
            fig.setFont(HEADING3_FONT);
            if (!noMargin)
                fig.setBorder(new MarginBorder(10, margin, 10, rightMargin));
        } else if (model instanceof Heading4) {
            fig.setFont(HEADING4_FONT);
            if (!noMargin)
                fig.setBorder(new MarginBorder(8, margin, 8, rightMargin));
        } else if (model instanceof Heading5) {
            fig.setFont(HEADING5_FONT);
            if (!noMargin)
                fig.setBorder(new MarginBorder(8, margin, 8, rightMargin));
        } else if (model instanceof Heading6) {
            fig.setFont(HEADING6_FONT);
            if (!noMargin)
                fig.setBorder(new MarginBorder(8, margin, 8, rightMargin));
        } else if (model instanceof BlockQuote) {
            // The quote is indented 40 pixels beyond the margin on both sides. With margin 10 at
            // top level this gives left 50 and right 50; when nested, right is 40 because
            // rightMargin is 0.
            fig.setBorder(new MarginBorder(0, 40 + margin, 0, 40 + rightMargin));
        } else if (model instanceof Paragraph) {
            if (!noMargin) {
                // The first paragraph of the body gets a top margin of 0 so the content starts at
                // the page top. Every other paragraph gets 8 above and below.
                boolean firstParagraph = false;
                if (model.getParent() instanceof Body) {
                    List<FlowType> children = model.getParent().getChildren();
                    if (children != null && children.size() >= 1
                            && children.get(0) == model) {
                        firstParagraph = true;
                    }
                }
                fig.setBorder(new MarginBorder((firstParagraph) ? 0 : 8,
                        margin, 8, rightMargin));
            }
        } else if (model instanceof ListEntity) {
            // Only a list nested directly in another list has no vertical spacing; any other list
            // gets 8 above and below.
            if (model.getParent() instanceof ListEntity)
                fig.setBorder(new MarginBorder(0, margin, 0, rightMargin));
            else
                fig.setBorder(new MarginBorder(8, margin, 8, rightMargin));
        } else if (model instanceof Table && !noMargin) {
            // The margin is the outer border and the line border sits inside it, so the line is
            // drawn inset from the margin.
            fig.setBorder(new CompoundBorder(new MarginBorder(8, margin, 8,
                    rightMargin), new LineBorder()));
        }
        // apply figure properties based on CSS
        if (model instanceof BlockMixedContainer) {
            // apply font
            FontData fd = StyleSheetUtil
                    .findFontData((BlockMixedContainer)model);
            // A stylesheet font replaces the heading font set above. The descriptor is registered
            // with the disposer before creation; if creation fails, the earlier font stays.
            if (fd != null) {
                FontDescriptor fontDescriptor = FontDescriptor
                        .createFrom(fd);
                rd.addCreatedFontDescriptor(fontDescriptor);
                try {
                    Font font = rm.createFont(fontDescriptor);
                    fig.setFont(font);
                } catch (DeviceResourceException e) {
                }
            }

            Style style = StyleSheetUtil
                    .findStyle((BlockMixedContainer)model);
            if (style != null) {
                // apply underline
                if (style.isUnderline()) {
                    // Underlining replaces the current border but keeps its insets when it is a
                    // MarginBorder. With no border, or any other border, every inset is 1.
                    int top = 1, left = 1, bottom = 1, right = 1;
                    if (fig.getBorder() instanceof MarginBorder) {
                        MarginBorder mborder = (MarginBorder)fig.getBorder();
                        Insets inset = mborder.getInsets(null);
                        top = inset.top;
                        left = inset.left;
                        bottom = inset.bottom;
                        right = inset.right;
                    }
                    fig.setBorder(new BlockUnderlineBorder(top, left, bottom,
                            right));
                }

                // apply color
                if (style.getFontColor() != null) {
                    RGBColor rgb = style.getFontColor();
                    // The colour comes from the disposer built from the model's red, green and
                    // blue fields, not directly from the resource manager.
                    Color color = rd.getColor(new RGB(rgb
                            .red, rgb.green, rgb.blue));
                    fig.setForegroundColor(color);
                }
            }
        }
        return fig;
    }

    @Override
    public BlockFlow getFigure() {
        return (BlockFlow)super.getFigure();
    }

    @Override
    protected List getModelChildren() {
        // When the container has no children, a new TextRun is appended. This applies only to
        // mixed containers and list items, so such a block still yields a child edit part.
        List children = super.getModelChildren();
        if (children.isEmpty()
                && (getModel() instanceof BlockMixedContainer || getModel() instanceof ListItem)) {
            try {
                ignoreRefresh = true;
                // The finally block resets the flag even if the add throws, so later refreshes are
                // never left suppressed.
                children.add(RichtextFactory.eINSTANCE.createTextRun());
            } finally {
                ignoreRefresh = false;
            }
        }
        return children;
    }

    /**
     * Applies the horizontal alignment of the model to the figure.
     */
    public static void refreshVisuals(final BlockFlow figure, Object model) {
        // The model must be a BlockEntity or this cast fails. LEFT, CENTER and RIGHT map to draw2d
        // constants; any other value, including null, leaves NONE.
        AlignmentEnum alignment = ((BlockEntity)model).getAlignment();
        int val = PositionConstants.NONE;
        if (alignment == AlignmentEnum.LEFT)
            val = PositionConstants.ALWAYS_LEFT;
        else if (alignment == AlignmentEnum.CENTER)
            val = PositionConstants.CENTER;
        else if (alignment == AlignmentEnum.RIGHT)
            val = PositionConstants.ALWAYS_RIGHT;
        figure.setHorizontalAligment(val);
    }

    /**
     * Skipped entirely while the placeholder run is being added; otherwise the inherited refresh
     * runs first, then the alignment.
     */
    public void refreshVisuals(List<VisualProperty> features) {
        if (!ignoreRefresh) {
            super.refreshVisuals(features);
            // Alignment is reapplied on every refresh, whatever features were requested.
            refreshVisuals(getFigure(), getModel());
        }
    }
}
