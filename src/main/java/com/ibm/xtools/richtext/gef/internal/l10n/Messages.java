/*
 * Holds the localized user-interface strings for the rich text editor as public static fields,
 * filled in once when the class loads. The static initializer passes the class to Eclipse NLS. NLS
 * reads the properties bundle named in that call and gives each field the value whose key equals
 * the field's name. Other code then reads the fields directly, without any lookup call.
 */
package com.ibm.xtools.richtext.gef.internal.l10n;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings for Richtext UI and GEF code.
 */
public class Messages
        extends NLS {

    static {
        // initialize resource bundle
        NLS.initializeMessages("com.ibm.xtools.richtext.gef.internal.l10n.messages", Messages.class); //$NON-NLS-1$
    }

    /**
     * Private so no instance is ever made, since every value lives in a static field and the class
     * only needs to be loaded and read.
     */
    private Messages() {
        // Hide the constructor
    }

    /**
     * NLS sets each field through reflection, so the field must stay public, static and non-final,
     * and its name must match a bundle key exactly. If a field is renamed without its key, NLS
     * does not fail; it fills the field with a missing-message placeholder instead. The order in
     * which fields are declared has no effect on the lookup.
     */
    public static String AbstractLinkAction_Change_Link;

    public static String AbstractLinkAction_Create_Link;

    public static String AbstractLinkAction_Edit_Link;

    public static String AddWordToDictionaryAction_Error;

    public static String AnchorEditPart_Ctrl_Click;

    public static String BlockTypeComboContributionItem_Block_Type;

    public static String BlockTypeComboContributionItem_Mixed;

    public static String BlockTypeComboContributionItem_Normal;

    public static String BodyEditPolicy_Line_Break;

    public static String BodyEditPolicy_Backspace;

    public static String BodyEditPolicy_Cannot_Create_Link_In_Link;

    public static String BodyEditPolicy_Delete;

    public static String BodyEditPolicy_Drop_File;

    public static String BodyEditPolicy_Indent;

    public static String BodyEditPolicy_Link_Creation;

    /**
     * This key is separate from BodyEditPolicy_Merge declared below. Each field is resolved on its
     * own by its exact name, so each needs its own entry in the bundle.
     */
    public static String BodyEditPolicy_Merg;

    public static String BodyEditPolicy_Merge;

    public static String BodyEditPolicy_New_Line;

    public static String BodyEditPolicy_Remove_Text;

    public static String BodyEditPolicy_Typing;

    public static String BulletedListAction_Bullets_Text;

    public static String BulletedListAction_Bullets_Tip;

    public static String ChangeAlignmentAction_Align_Center_Text;

    public static String ChangeAlignmentAction_Align_Center_Tip;

    public static String ChangeAlignmentAction_Align_Left_Text;

    public static String ChangeAlignmentAction_Align_Left_Tipe;

    public static String ChangeAlignmentAction_Align_Right_Text;

    public static String ChangeAlignmentAction_Align_Right_Tip;

    public static String ChangeAlignmentAction_Change_Alignment;

    public static String CopyTextAction_Copy_Text;

    public static String CopyTextAction_Copy_Tip;

    public static String CutTextAction_Cut_Text;

    public static String CutTextAction_Cut;

    public static String CutTextAction_Cut_Tip;

    public static String DeferredImageFigure_Loading;

    public static String ListAction_Add_List_Item;

    public static String ListAction_Remove_List_Item;

    public static String NumberedListAction_Numbering_Text;

    public static String NumberedListAction_Numbering_Tip;

    public static String PasteTextAction_Clipboard_Content_Not_Pasted;

    public static String PasteTextAction_Paste_Text;

    public static String PasteTextAction_Paste_Tip;

    public static String ProxyTextViewer_Control_Not_Created;

    public static String ProxyTextViewer_Figure_Not_Set;

    public static String RemoveLinkAction_Remove_Link_Text;

    public static String RemoveLinkAction_Remove_Link;

    public static String RemoveLinkAction_Remove_Link_Tip;

    public static String RemoveStyleAction_ActionText;
    
    public static String RemoveStyleAction_CommandText;

    public static String RemoveStyleAction_ToolTipText;

    public static String ResizeImageEditPolicy_Move;

    public static String ResizeImageEditPolicy_Set_Image_Height;

    public static String ResizeImageEditPolicy_Set_Image_Width;

    public static String ResizeImageEditPolicy_Set_Size;

    public static String RichTextActionFactory_Bullets;

    public static String RichTextActionFactory_Decrease_Indent;

    public static String RichTextActionFactory_Increase_Indent;

    public static String RichTextActionFactory_Strike_Through;

    public static String RichTextContextMenu_No_Suggestions;

    public static String RichTextFindReplaceTarget_End_Of_Page;

    public static String RichTextFindReplaceTarget_Phrase_Not_Found;

    public static String RichTextFindReplaceTarget_Replace_Text;

    public static String RichTextFindReplaceTarget_Top_Of_Page;

    public static String SpellCheckAction_Spell_Check_Text;

    public static String SpellCheckAction_Spell_Check_Tip;

    public static String SpellCheckJob_SpellChecker_Not_Updated;

    public static String Dictionary_Update_Interrupted;

    public static String ExTextTool_Change_Block_Type;

    public static String ExTextTool_Style_Change;

    public static String FixSpellingAction_Fix_Spelling;

    public static String ImageTypePart_Location;

    public static String IndentAction_Inc_Indent_Text;

    public static String IndentAction_Inc_Indent_Tip;

    public static String OutdentAction_Decrease_Indent_Text;

    public static String OutdentAction_Decrease_Indent_Tip;

    public static String ToggleViewTagsAction_View_Tags_Text;

    public static String ToggleViewTagsAction_View_Tags_Tip;

    public static String InsertImageAction_Insert_Object;

    public static String InsertLineAction_Insert_Object;

    public static String HighlightImageFigure_1;

    public static String SelectionRangeDragTracker_Drop_Text_Request;

    public static String AddColumnAction_AddTableColumn; 

    public static String AddColumnAfterAction_TableColumnAfter;

    public static String AddColumnBeforeAction_TableColumnBefore; 

    public static String AddRowAction_AddTableRow; 

    public static String AddRowAfterAction_TableRowAfter;

    public static String AddRowBeforeAction_TableRowBefore; 

    public static String InsertTableAction_CancelAction;

    public static String InsertTableAction_InsertTable;

    public static String InsertTableAction_TableDimensions;

    public static String RemoveColumnAction_RemoveColumn;

    public static String RemoveColumnAction_RemoveTable;

    public static String RemoveColumnAction_TableColumn;

    public static String RemoveRowAction_RemoveRow;

    public static String RemoveRowAction_RemoveTable;
 
    public static String RemoveRowAction_TableRow;

    public static String ResizeTableEditPolicy_Resize_Row;

    public static String ResizeTableEditPolicy_ResizeTableColumn;

    public static String RGBExtendedEntry_ColorChooser;

    public static String RGBExtendedEntry_IllegalRGBValue;

    public static String RGBExtendedEntry_SetTableCellBackgroundColor;

    public static String TableEditPolicy_ClearTableCells;

    public static String TableEditPolicy_DeleteTableRows;
    
    /**
     * This key has no class-name prefix, unlike most of its neighbours, so the bundle entry must
     * use the bare name exactly as written here.
     */
    public static String Open_Tooltip_Text;

    public static String TableSection_BackgroundColor;

    public static String TableSection_Table;

    /**
     * A bare key with no underscore and no class prefix; it is matched to the bundle in the same
     * way as the prefixed keys.
     */
    public static String Open;

    public static String OpenRichtextPropertiesAction_PropertySheet;
}
