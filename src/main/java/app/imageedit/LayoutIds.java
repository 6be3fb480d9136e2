/*
 * Gathers R.layout values into public static final int constants with matching names, so other
 * code can reach every layout of the image editor through one class.
 */
package app.imageedit;

public abstract class LayoutIds {

    // layout resource ids
    public static final int background_border = R.layout.background_border;

    /**
     * Activity and fragment layouts named after the image edit screen and its tools.
     */
    public static final int activity_image_edit = R.layout.activity_image_edit;
    public static final int fragment_adjust_img = R.layout.fragment_adjust_img;
    public static final int fragment_edit_image_add_text = R.layout.fragment_edit_image_add_text;
    public static final int fragment_edit_image_beauty = R.layout.fragment_edit_image_beauty;
    public static final int fragment_edit_image_brightness = R.layout.fragment_edit_image_brightness;
    public static final int fragment_edit_image_crop = R.layout.fragment_edit_image_crop;
    /**
     * Each constant reads R.layout under the exact resource name, fliter included, so renaming
     * only the resource breaks compilation here while renaming only the constant leaves the layout
     * unchanged.
     */
    public static final int fragment_edit_image_fliter = R.layout.fragment_edit_image_fliter;
    public static final int fragment_edit_image_main_menu = R.layout.fragment_edit_image_main_menu;
    public static final int fragment_edit_image_rotate = R.layout.fragment_edit_image_rotate;
    public static final int fragment_edit_image_sticker_type = R.layout.fragment_edit_image_sticker_type;
    public static final int fragment_edit_paint = R.layout.fragment_edit_paint;
    /**
     * Dialog and item layouts; stoke in view_set_stoke_width likewise mirrors the resource name.
     */
    public static final int dialog_edit_text_sticker = R.layout.dialog_edit_text_sticker;
    public static final int color_picker_item_list = R.layout.color_picker_item_list;
    public static final int filter_item = R.layout.filter_item;
    public static final int item_seekbar = R.layout.item_seekbar;
    public static final int view_set_stoke_width = R.layout.view_set_stoke_width;
    public static final int item_paint_options = R.layout.item_paint_options;
    public static final int item_paint = R.layout.item_paint;
    public static final int view_sticker_type_item = R.layout.view_sticker_type_item;
    public static final int view_sticker_item = R.layout.view_sticker_item;
    /**
     * Gallery-related layouts, taken from R.layout like the rest.
     */
    public static final int bucketitem = R.layout.bucketitem;
    public static final int gallery = R.layout.gallery;
    public static final int imageitem = R.layout.imageitem;
    public static final int view_text_sticker_item = R.layout.view_text_sticker_item;

    /**
     * Color picker layouts, including a separate materialcolorpicker variant whose name marks it
     * for old Android versions, plus two color panel views.
     */
    public static final int materialcolorpicker__layout_color_picker = R.layout.materialcolorpicker__layout_color_picker;
    public static final int materialcolorpicker__layout_color_picker_old_android = R.layout.materialcolorpicker__layout_color_picker_old_android;
    public static final int view_color_panel = R.layout.view_color_panel;
    public static final int view_color_more_panel = R.layout.view_color_more_panel;

}
