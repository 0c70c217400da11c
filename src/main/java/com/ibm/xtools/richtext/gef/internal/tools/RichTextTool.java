/*
 * Reads and changes text styles on the current selection of a rich text viewer, and tells
 * registered listeners when styles may have changed. A property id picks one entry from the static
 * sourceMap: a block style source for heading and paragraph types, a boolean source for on/off
 * leaf styles, or a span source for font and color attributes. getStyle and getSetStyleCommand
 * both contract the viewer's selection first and pass it to that source. setStyle runs the
 * resulting command on the edit domain's command stack and then notifies listeners with the
 * property id, while a selection change notifies them with a null id.
 */
package com.ibm.xtools.richtext.gef.internal.tools;

import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.BlockMixedContainer;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Heading1;
import com.ibm.xtools.richtext.emf.Heading2;
import com.ibm.xtools.richtext.emf.Heading3;
import com.ibm.xtools.richtext.emf.Heading4;
import com.ibm.xtools.richtext.emf.Heading5;
import com.ibm.xtools.richtext.emf.Heading6;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.Style;
import com.ibm.xtools.richtext.gef.internal.commands.NonAppendingEditCommand;
import com.ibm.xtools.richtext.gef.internal.editparts.BlockContainerPart;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.ApplyBlockStyle;
import com.ibm.xtools.richtext.gef.internal.miniedits.ApplySpanStyle;
import com.ibm.xtools.richtext.gef.internal.miniedits.ApplyStyle;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveStyle;
import com.ibm.xtools.richtext.gef.internal.util.StyleSheetUtil;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.swt.graphics.FontData;

public class RichTextTool
        extends TextTool {
    /**
     * Contract that each sourceMap entry meets: getStyle reports the value found over a range, and
     * getSetStyleCommand builds the command that applies a new value to that range.
     */
    protected interface StyleValueSource {
        Command getSetStyleCommand(SelectionRange range, Object value);

        StyleValue getStyle(SelectionRange range);
    };

    /**
     * Changes and reports the element type of whole blocks, so a single block style covers every
     * block the selection touches.
     */
    protected static class BlockStyleSource implements StyleValueSource {
            
        /**
         * Sets the style
         *
         * @param range
         *            the selection range
         * @param value
         *            Should be a Style
         */
        public Command getSetStyleCommand(SelectionRange range, Object value) {
            // Stays null, and null is returned, when the value is not a Style, the range is
            // invalid, or no selected leaf sits in a BlockMixedContainer.
            NonAppendingEditCommand cmd = null;
            if (value instanceof Style) {
                Style style = (Style)value;
                EClass clazz = null;
                //discover which class to use
                if (style.getTag().equalsIgnoreCase("h1")) { //$NON-NLS-1$
                    clazz = RichtextPackage.eINSTANCE.getHeading1(); 
                } else if (style.getTag().equalsIgnoreCase("h2")) { //$NON-NLS-1$
                    clazz = RichtextPackage.eINSTANCE.getHeading2(); 
                } else if (style.getTag().equalsIgnoreCase("h3")) { //$NON-NLS-1$
                    clazz = RichtextPackage.eINSTANCE.getHeading3(); 
                } else if (style.getTag().equalsIgnoreCase("h4")) { //$NON-NLS-1$
                    clazz = RichtextPackage.eINSTANCE.getHeading4(); 
                } else if(style.getTag().equalsIgnoreCase("h5")) { //$NON-NLS-1$
                    clazz = RichtextPackage.eINSTANCE.getHeading5(); 
                } else if(style.getTag().equalsIgnoreCase("h6")) { //$NON-NLS-1$
                    clazz = RichtextPackage.eINSTANCE.getHeading6(); 
                } else { //default to paragraph
                    clazz = RichtextPackage.eINSTANCE.getParagraph(); 
                }
                if (range.isValid()) {
                    // Holds each containing block once: three selected leaves spread over two
                    // paragraphs give two entries and so two ApplyBlockStyle edits.
                    List<BlockMixedContainer> blocks = new ArrayList<BlockMixedContainer>(range
                        .getLeafParts().size());
                    // iterate over the leaf parts and determine which blocks they are contained in
                    for (TextEditPart part : range.getLeafParts()) {
                        Object obj = part.getModel();
                        if (obj instanceof FlowType) {
                            FlowContainer block = ((FlowType) obj).getContainingBlock();
                            if (block instanceof BlockMixedContainer && !blocks.contains(block)) {
                                blocks.add((BlockMixedContainer) block);
                            }
                        }
                    }
                    // iterate over the type of blocks that contain the range and generate apply commands
                    // for each of these.
                    for (BlockMixedContainer block : blocks) {
                        // Built only when the first block is found, so every block change joins
                        // one command, and the undo range is set once from the selection.
                        if (cmd == null) {
                            cmd = new NonAppendingEditCommand(
                                    Messages.ExTextTool_Change_Block_Type);
                            cmd.setUndoRange(range);
                        }
                        // Each edit receives the chosen element class together with the style's
                        // name.
                        cmd.appendEdit(new ApplyBlockStyle(block, clazz, style.getName()));
                    }
                }
            }
            return cmd;
        }

        /**
         * @param range
         *            the selection range
         */
        public StyleValue getStyle(SelectionRange range) {
            // Stays empty when the range is invalid or crosses blocks, because then no single
            // block type can be reported.
            String value = ""; //$NON-NLS-1$
            if (range.isValid() && !range.isCrossBlock()) {
                // A forward selection is read at its end location, any other at its begin
                // location.
                TextLocation where = range.isForward ? range.end
                        : range.begin;
                FlowType leaf = (FlowType) where.part.getModel();
                FlowContainer block = leaf.getContainingBlock();
                // The block's own display name is the fallback; a style found in the style sheet
                // for a BlockEntity replaces it.
                value = block.getDisplayName();
                //if the block is a BlockEntity then lookup style in the style sheet to get its display name
                if (block instanceof BlockEntity) {
                    Style style = StyleSheetUtil.findStyle((BlockEntity)block);
                    //if we found style then use displayName via classname lookup 
                    if (style != null) {
                        value = style.getDisplayName();
                    }
                }
            }
            return new StyleValue(value);
        }
    };

    /**
     * A style value source that assumes the style is just a boolean
     *
     */
    protected static class BooleanStyleSource implements StyleValueSource {
        /**
         * The style class that is checked, added or removed on each selected leaf.
         */
        private EClass styleType;

        /**
         * Instantiates an instance of this source with the associated style type
         *
         * @param type
         */
        public BooleanStyleSource(EClass type) {
            styleType = type;
        }

        /**
         * Sets the style
         *
         * @param range
         *            the selection range
         * @param value
         *            must be a boolean object
         */
        public Command getSetStyleCommand(SelectionRange range, Object value) {
            assert range != null;
            // The value must be a Boolean; any other object makes the cast throw
            // ClassCastException.
            boolean apply = ((Boolean) value).booleanValue();
            NonAppendingEditCommand cmd = new NonAppendingEditCommand ( Messages.ExTextTool_Style_Change );
            cmd.setUndoRange(range);
            List<FlowLeaf> leaves = new ArrayList<FlowLeaf>(range.getLeafParts().size());
            for (TextEditPart part : range.getLeafParts()) {
                Object obj = part.getModel();
                // Only FlowLeaf models receive the edit; any other selected part is skipped.
                if (obj instanceof FlowLeaf) {
                    leaves.add((FlowLeaf)part.getModel());
                }

            }
            // True adds the style over the range's begin and end offsets and false removes it
            // there, both inside a single undoable command.
            if (apply) {
                cmd.appendEdit(new ApplyStyle(leaves, styleType, range.begin.offset, range.end.offset));
            } else {
                cmd.appendEdit(new RemoveStyle(leaves, styleType, range.begin.offset, range.end.offset));
            }
            return cmd;
        }

        public StyleValue getStyle(SelectionRange range) {
            // Starts as TRUE and turns FALSE at the first leaf lacking the style, so the result is
            // TRUE only when every leaf has it, and also when no leaves are selected.
            Boolean value = Boolean.TRUE;
            for (Iterator<TextEditPart> iter = range.getLeafParts().iterator(); iter.hasNext();) {
                TextEditPart editPart = iter.next();
                FlowType type = (FlowType)editPart.getModel();
                if (!ApplyStyle.hasStyle(type, styleType)) {
                    value = Boolean.FALSE;
                    break;
                }
            }
            return new StyleValue(value);
        }

    };

    protected static class SpanStyleSource implements StyleValueSource {
        /**
         * The span feature this source reads and writes, such as font name, height or color.
         */
        protected EStructuralFeature attribute;

        public SpanStyleSource(EStructuralFeature feature) {
            attribute = feature;
        }

        /**
         * Returns the style sheet font for the block's class when one exists, otherwise the
         * built-in font for its heading level, otherwise the body font.
         */
        protected FontData getDefaultFont(BlockEntity context) {
            String className = context.getClazz();
            FontData fd = StyleSheetUtil.findFontData(context, className);
            if(fd != null){
                return fd;
            }
            // Classes are tested from Heading6 down to Heading1; a block matching none of them
            // gets BODY_FONT.
            if (context instanceof Heading6) {
                return BlockContainerPart.HEADING6_FONT.getFontData()[0];
            } else if (context instanceof Heading5) {
                return BlockContainerPart.HEADING5_FONT.getFontData()[0];
            } else if (context instanceof Heading4) {
                return BlockContainerPart.HEADING4_FONT.getFontData()[0];
            } else if (context instanceof Heading3) {
                return BlockContainerPart.HEADING3_FONT.getFontData()[0];
            } else if (context instanceof Heading2) {
                return BlockContainerPart.HEADING2_FONT.getFontData()[0];
            } else if (context instanceof Heading1) {
                return BlockContainerPart.HEADING1_FONT.getFontData()[0];
            }
            return BlockContainerPart.BODY_FONT.getFontData()[0];
        }
        /**
         * Sets the style
         *
         * @param range
         *            the selection range
         * @param value
         *            the new value; an empty font name or a zero font height marks the default value
         */
        public Command getSetStyleCommand(SelectionRange range, Object value) {
            NonAppendingEditCommand cmd = new NonAppendingEditCommand(Messages.ExTextTool_Style_Change);
            cmd.setUndoRange(range);
            List<FlowLeaf> leaves = new ArrayList<FlowLeaf>(range.getLeafParts().size());

            for (TextEditPart part : range.getLeafParts()) {
                Object obj = part.getModel();
                if (obj instanceof FlowLeaf) {
                    leaves.add((FlowLeaf)part.getModel());
                }
            }
            // An empty font name or an Integer height of 0 marks a default value for
            // ApplySpanStyle; any other attribute, such as a color, is never treated as a default.
            boolean isDefaultValue = false;
            if ( attribute == RichtextPackage.Literals.SPAN__FONT_NAME ){
                isDefaultValue = ("".equals(value)); //$NON-NLS-1$                
            } else if ( attribute == RichtextPackage.Literals.SPAN__FONT_HEIGHT ){
                isDefaultValue = (Integer.valueOf(0).equals(value));
            }
            // One ApplySpanStyle edit covers all collected leaves between the range's begin and
            // end offsets.
            cmd.appendEdit(new ApplySpanStyle(leaves, range.begin.offset, range.end.offset, attribute, value, isDefaultValue));
            return cmd;
        }

        public StyleValue getStyle(SelectionRange range) {
            // Stays null when the range has no leaf parts, and then null is returned.
            StyleValue result = null;
            for (Iterator<TextEditPart> iter = range.getLeafParts().iterator(); iter.hasNext();) {
                TextEditPart part = iter.next();
                FlowType model = (FlowType) part.getModel();
                Object value = ApplySpanStyle.getSpanStyle(model, attribute);
                // A leaf without its own span value takes the default from its containing block,
                // and only for font height and font name; color attributes stay null here.
                if (value == null) {
                    BlockEntity para = model.getContainingBlock();
                    //fall back to the default font of the containing block
                    if (attribute == RichtextPackage.Literals.SPAN__FONT_HEIGHT) {
                        FontData fontData = getDefaultFont(para);
                        value = new Integer(fontData.getHeight());
                    } else if (attribute == RichtextPackage.Literals.SPAN__FONT_NAME) {
                        FontData fontData = getDefaultFont(para);
                        value = fontData.getName();
                    }   
                }
                // The first leaf sets the result, and each later leaf is compared against it:
                // heights 10, 10, 12 keep 10, then the 12 empties the value, flags it mixed and
                // stops the loop.
                if (result == null) {
                    result = new StyleValue(value);
                } else {
                    if (ApplySpanStyle.areStyleValuesSame(value, result.getValue())) {
                        // so far same. Keep on keeping on.
                        continue;
                    } else {
                        // values differ: report a mixed value
                        result.setValue(""); //$NON-NLS-1$
                        result.flagMixedValue();
                        break;
                    }
                }
            }
            // A uniform null value, for example an unset color on every leaf, is reported as an
            // empty string.
            if (result != null && result.getValue() == null) {
                result.setValue(""); //$NON-NLS-1$
            }
            return result;
        }

    };

    /**
     * Static and shared by every tool instance, keyed by property id; an id with no entry makes
     * getStyle return null and getSetStyleCommand return UnexecutableCommand.INSTANCE.
     */
    private static Map<String, StyleValueSource> sourceMap = new HashMap<String, StyleValueSource>();

    static {
        sourceMap.put(
                "com.ibm.xtools.richtext.style.bold", //$NON-NLS-1$
                new BooleanStyleSource(RichtextPackage.Literals.BOLD));
        sourceMap.put(
                "com.ibm.xtools.richtext.style.italic", //$NON-NLS-1$
                new BooleanStyleSource(RichtextPackage.Literals.ITALICS));
        sourceMap.put(
                "com.ibm.xtools.richtext.style.superscript", //$NON-NLS-1$
                new BooleanStyleSource(RichtextPackage.Literals.SUPERSCRIPT));
        sourceMap.put(
                "com.ibm.xtools.richtext.style.subscript", //$NON-NLS-1$
                new BooleanStyleSource(RichtextPackage.Literals.SUBSCRIPT));
        sourceMap.put(
                "com.ibm.xtools.richtext.style.underline", //$NON-NLS-1$
                new BooleanStyleSource(RichtextPackage.Literals.UNDERLINE));
        sourceMap.put(
                "com.ibm.xtools.richtext.style.strike", //$NON-NLS-1$
                new BooleanStyleSource(RichtextPackage.Literals.STRIKE_THROUGH));
        sourceMap.put(
                "com.ibm.xtools.richtext.style.background", //$NON-NLS-1$
                new SpanStyleSource(RichtextPackage.Literals.SPAN__BACKGROUND_COLOR));
        sourceMap.put(
                "com.ibm.xtools.richtext.style.fontBrush", //$NON-NLS-1$
                new SpanStyleSource(RichtextPackage.Literals.SPAN__FONT_COLOR));
        sourceMap.put(
                "com.ibm.xtools.richtext.style.fontName", //$NON-NLS-1$
                new SpanStyleSource(RichtextPackage.Literals.SPAN__FONT_NAME));
        sourceMap.put(
                "com.ibm.xtools.richtext.style.fontSize", //$NON-NLS-1$
                new SpanStyleSource(RichtextPackage.Literals.SPAN__FONT_HEIGHT));
        sourceMap.put(
                "com.ibm.xtools.richtext.block.style", //$NON-NLS-1$
                new BlockStyleSource());
    }

    /**
     * Listeners in the order they were added; the same listener added twice is notified twice.
     */
    private List<StyleListener> listeners;

    /**
     *  Constructor for RichTextTool.
     */
    public RichTextTool() {
        listeners = new ArrayList<StyleListener>();
    }

    public void addStyleListener(StyleListener listener) {
        listeners.add(listener);
    }

    public void fireStyleChanged(String styleId) {
        // The size is re-read on each pass, so a listener added during notification is also called
        // in that pass.
        for (int i = 0; i < listeners.size(); i++) {
            StyleListener listener = listeners.get(i);
            listener.handleStyleChanged(styleId);
        }
    }

    /**
     * @see org.eclipse.gef.tools.AbstractTool#getCurrentInput()
     */
    public AbstractTool.Input getCurrentInput() {
        return super.getCurrentInput();
    }

    public CommandStack getCommandStack() {
        return getDomain().getCommandStack();
    }

    /**
     * Returns null when there is no textual viewer or no selection, and otherwise the contracted
     * form of the viewer's selection, which both getStyle and getSetStyleCommand work on.
     */
    public SelectionRange getContractedRange() {
        SelectionRange range = null;
        RichTextViewer viewer = getTextualViewer();
        if (viewer != null) {
            range = viewer.getSelectionRange();
        }
        if (range != null) {
            range = range.getContracted();
        }
        return range;
    }

    /**
     * Unlike getContractedRange, this returns the viewer's selection exactly as it stands.
     */
    public SelectionRange getSelectionRange() {
        if (getTextualViewer() == null) {
            return null;
        }
        return getTextualViewer().getSelectionRange();
    }

    public Command getSetStyleCommand(String propertyId, Object value) {
        // Without a range or a known source, the command is UnexecutableCommand.INSTANCE.
        SelectionRange range = getContractedRange();
        StyleValueSource source = sourceMap.get(propertyId);
        if (range != null && source != null) {
            StyleValue current = source.getStyle(range);
            // No command is built when the selection already holds the requested value everywhere:
            // asking for bold TRUE when every leaf is bold gives an unexecutable command, while a
            // mixed result always leads to a real command, even when "" is requested.
            boolean isAllSameStyle = current != null && !current.isMixedValue()
                && ApplySpanStyle.areStyleValuesSame(value, current.getValue());
            if (!isAllSameStyle) {
                return source.getSetStyleCommand(range, value);
            } else {
                return UnexecutableCommand.INSTANCE;
            }
        } else
            return UnexecutableCommand.INSTANCE;
    }

    public StyleValue getStyle(String propertyId) {
        SelectionRange range = getContractedRange();
        StyleValueSource source = sourceMap.get(propertyId);
        if (range != null && source != null) {
            StyleValue value = source.getStyle(range);
            // Read-only selections still report their value but carry the read-only flag.
            if (range.isReadOnly()) {
                value.flagReadOnlyValue();
            }
            return value;
        } else
            return null;
    }

    protected void handleSelectionChanged() {
        // A null id names no single property, and listeners hear it before the superclass handles
        // the selection change.
        fireStyleChanged(null);
        super.handleSelectionChanged();
    }

    public void removeStyleListener(StyleListener listener) {
        listeners.remove(listener);
    }

    public void setStyle(String propertyId, Object value) {
        // The command is executed first, so listeners notified with propertyId see the updated
        // model.
        getCommandStack().execute(getSetStyleCommand(propertyId, value));
        fireStyleChanged(propertyId);
    }
}
