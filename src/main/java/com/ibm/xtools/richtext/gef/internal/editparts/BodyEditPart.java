/*
 * Root edit part for a Body model. It builds a three-level figure: an outer BorderLayout figure, a
 * StackLayout page layer with the body font, and the FlowPage content pane that holds the block
 * figures. The margin stored here is read by BlockContainerPart when children build their figures.
 * setMargin pushes a new margin into the existing borders. getModelChildren ensures the body ends
 * with a block mixed container, and getTextLocation rewrites document-wide caret searches before
 * delegating.
 */
package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.xtools.richtext.emf.BlockMixedContainer;
import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.gef.internal.commands.AbstractRichTextCommand;
import com.ibm.xtools.richtext.gef.internal.commands.RichTextCommandStack;
import com.ibm.xtools.richtext.gef.internal.editpolicies.BodyEditPolicy;
import com.ibm.xtools.richtext.gef.internal.figures.FlowPage;
import com.ibm.xtools.richtext.gef.internal.notification.VisualProperty;
import com.ibm.xtools.richtext.gef.internal.requests.CaretRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SearchResult;

import java.util.List;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.TreeSearch;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

/**
 * BodyEditPart is the root EditPart of the rich text content. It's backed by a
 * {@link com.ibm.xtools.richtext.emf.Body Body} and contains
 * {@link BlockContainerPart}s.
 * 
 */
public class BodyEditPart
        extends FlowContainerPart<Body> {

    /**
     * Base added to the margin for the content pane's insets; getMargin also returns it when no
     * margin has been set.
     */
    public static final int DEFAULT_MARGIN = 0;

    public static final int MARGIN = 0;

    private boolean ignoreRefresh = false;
    private int margin;
    /**
     * Stays false until setMargin receives a non-negative value. A negative value turns it off
     * again, reverting getMargin to DEFAULT_MARGIN.
     */
    private boolean marginSet = false;

    /** Content pane */
    protected FlowPage contentPane;

    public BodyEditPart(EObject model) {
        super(model);
    }

    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.EMFEditPart#createEditPolicies()
     */
    @Override
    protected void createEditPolicies() {
        // For Text Editing
        installEditPolicy("textEditing", new BodyEditPolicy()); //$NON-NLS-1$
    }

    @Override
    protected IFigure createFigure() {
        IFigure figure = createFig(getMargin());
        // Relies on createFig's structure: the outer figure's first child is the page layer, and
        // its first child is the FlowPage. Changing that order breaks this cast.
        contentPane = (FlowPage)((Figure)figure.getChildren().get(0))
                .getChildren().get(0);
        return figure;
    }

    /**
     * Returns the margin to be used by this {@link BodyEditPart} and all of its
     * child {@link BlockContainerPart}s.
     * 
     * @return the margin or DEFAULT_MARGIN if no margin has been set.
     * @see #setMargin(int)
     */
    public int getMargin() {
        return marginSet ? margin : DEFAULT_MARGIN;
    }

    /**
     * Sets a margin and applies the new margin to all its child
     * {@link BlockContainerPart}s immediately.
     * 
     * @param margin
     * @see #getMargin()
     */
    public void setMargin(int margin) {
        this.margin = margin;
        // A negative margin is stored but leaves marginSet false, so getMargin returns the default
        // and no figure is touched.
        marginSet = margin >= 0;
        if (marginSet) {
            IFigure figure = getFigure();
            if (figure != null) {
                Border b = getContentPane().getBorder();
                if (b != null) {
                    // Edits the Insets object returned by the border in place, so only left and
                    // right change and top and bottom are kept.
                    Insets i = b.getInsets(getContentPane());
                    i.left = DEFAULT_MARGIN + margin;
                    i.right = DEFAULT_MARGIN + margin;
                }
            }
            // Visits only direct child BlockContainerParts. Nested blocks keep the margin they
            // were created with, and each direct child gets the same value left and right.
            for (EditPart part : (List<EditPart>)getChildren()) {
                if (part instanceof BlockContainerPart) {
                    BlockContainerPart blockPart = (BlockContainerPart)part;
                    IFigure fig = blockPart.getFigure();
                    if (fig != null) {
                        Border b = fig.getBorder();
                        if (b != null) {
                            Insets i = b.getInsets(fig);
                            i.left = margin;
                            i.right = margin;
                        }
                    }
                }
            }
        }
    }

    protected static IFigure createFig() {
        return createFig(DEFAULT_MARGIN);
    }

    protected static IFigure createFig(int margin) {
        // The overridden methods only delegate to Figure.
        Figure figure = new Figure() {

            /**
             * @see org.eclipse.draw2d.IFigure#setBounds(org.eclipse.draw2d.geometry.Rectangle)
             */
            @Override
            public void setBounds(Rectangle rect) {
                super.setBounds(rect);
            }

            @Override
            protected void primTranslate(int dx, int dy) {
                super.primTranslate(dx, dy);
            }

            /**
             * @see org.eclipse.draw2d.IFigure#findFigureAt(int, int, org.eclipse.draw2d.TreeSearch)
             */
            public IFigure findFigureAt(int x, int y, TreeSearch search) {
                return super.findFigureAt(x, y, search);
            }

            /**
             * @see org.eclipse.draw2d.Figure#paint(org.eclipse.draw2d.Graphics)
             */
            public void paint(Graphics graphics) {
                super.paint(graphics);
            }
        };
        // The page fills the CENTER region, and StackLayout makes the FlowPage fill the page.
        BorderLayout layout = new BorderLayout();
        figure.setLayoutManager(layout);
        Layer page = new Layer();
        page.setFont(BlockContainerPart.BODY_FONT);
        page.setLayoutManager(new StackLayout());
        Figure contentPane = new FlowPage();
        // Left and right insets are DEFAULT_MARGIN plus the margin; for example, margin 12 gives
        // insets 0, 12, 0, 12.
        contentPane.setBorder(new MarginBorder(0, DEFAULT_MARGIN + margin, 0,
                DEFAULT_MARGIN + margin));
        page.add(contentPane);
        figure.add(page, BorderLayout.CENTER);
        return figure;
    }

    /**
     * @see org.eclipse.gef.GraphicalEditPart#getContentPane()
     */
    public IFigure getContentPane() {
        return contentPane;
    }

    @Override
    protected List getModelChildren() {
        List<FlowType> children = getModel().getChildren();
        // Grab the current command so that any newly added children can be set as implicitly added
        // by this command.
        if (children.isEmpty() || !(children.get(children.size() - 1) instanceof BlockMixedContainer)) {
            // When the body is empty, or its last child is not a BlockMixedContainer (for example
            // a table or list), a paragraph holding one text run is appended to the body's
            // children, so the body always ends in such a block.
            Paragraph para = RichtextFactory.eINSTANCE.createParagraph();
            para.getChildren().add(RichtextFactory.eINSTANCE.createTextRun());
            try {
                ignoreRefresh = true;
                children.add(para);
                // When no command is executing, or it is not an AbstractRichTextCommand, the
                // paragraph is added without being recorded on any command.
                Command c = RichTextCommandStack.currentlyExecuting;
                if (c instanceof AbstractRichTextCommand) {
                    ((AbstractRichTextCommand)c).setImplicitlyAdded(para);
                }
            } finally{
                ignoreRefresh = false;
            }
        }
        return children;
    }

    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart#getTextLocation(CaretRequest,
     *      com.ibm.xtools.richtext.gef.internal.tools.SearchResult)
     */
    public void getTextLocation(CaretRequest search, SearchResult result) {
        // A document-wide search is rewritten into a recursive column search that goes into
        // children in the reverse direction. The request object itself is changed, so the caller
        // sees the new fields.
        if (search.getType() == CaretRequest.DOCUMENT) {
            search.isInto = true;
            search.isForward = !search.isForward;
            search.isRecursive = true;
            search.setType(CaretRequest.COLUMN);
        }
        super.getTextLocation(search, result);
    }

    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.FlowTypePart#inDebugMode()
     */
    protected boolean inDebugMode() {
        // Child FlowTypeParts ask their parent, so the Body model's debug flag ends up answering
        // for the whole tree.
        return getModel().isDebug();
    }

    @Override
    public void refreshVisuals(List<VisualProperty> features) {
        // Skipped while getModelChildren appends the trailing paragraph.
        if (!ignoreRefresh) {
            super.refreshVisuals(features);
        }
    }
}
