package app.imageedit;

/**
 * These are fixed layout resource ids. Each must equal the id generated for that layout in this
 * build, because nothing here ties them to R.
 */
public abstract class LayoutIds {

    // layout resource ids
    public static final int background_border = 2131558530;

    public static final int activity_image_edit = 2131558467;
    public static final int fragment_adjust_img = 2131558778;
    public static final int fragment_edit_image_add_text = 2131558789;
    public static final int fragment_edit_image_beauty = 2131558790;
    public static final int fragment_edit_image_brightness = 2131558791;
    public static final int fragment_edit_image_crop = 2131558792;
    public static final int fragment_edit_image_fliter = 2131558793;
    public static final int fragment_edit_image_main_menu = 2131558794;
    public static final int fragment_edit_image_rotate = 2131558795;
    public static final int fragment_edit_image_sticker_type = 2131558796;
    public static final int fragment_edit_paint = 2131558797;
    public static final int dialog_edit_text_sticker = 2131558691;
    public static final int color_picker_item_list = 2131558604;
    public static final int filter_item = 2131558774;
    public static final int item_seekbar = 2131558872;
    public static final int view_set_stoke_width = 2131559335;
    public static final int item_paint_options = 2131558867;
    public static final int item_paint = 2131558866;
    public static final int view_sticker_type_item = 2131559338;
    public static final int view_sticker_item = 2131559337;
    public static final int bucketitem = 2131558545;
    public static final int gallery = 2131558821;
    public static final int imageitem = 2131558844;
    public static final int view_text_sticker_item = 2131559339;

    /**
     * The colour picker has a separate layout for older Android, so each of the two ids must match
     * its own layout.
     */
    public static final int materialcolorpicker__layout_color_picker = 2131558957;
    public static final int materialcolorpicker__layout_color_picker_old_android = 2131558958;
    public static final int view_color_panel = 2131559334;
    public static final int view_color_more_panel = 2131559333;

}
