/*
 * Exposes layout resource ids from the app's R class as static final ints for picker, full-view,
 * preview, spinner, toast and empty-view screens. Four fields are assigned in their declarations
 * and the other twelve in the static block. All are read from R.layout when the class initializes,
 * so both styles give callers the same values. Being final, none can be reassigned afterward.
 */
package app.pool;

import net.BravaTix.R;

public abstract class GligarLayouts {
    public static final int activity_video_picker_gligar;
    public static final int custom_toast = R.layout.custom_toast;
    public static final int fragment_full_image;
    public static final int fragment_full_video;
    public static final int fragment_image_grid;
    public static final int include_permssion_alert_gligar = R.layout.include_permssion_alert_gligar;
    public static final int item_empty_view = R.layout.item_empty_view;
    public static final int item_folder_spinner;
    public static final int item_image_full;
    public static final int item_image_preview;
    public static final int item_img_preview = R.layout.item_img_preview;
    public static final int item_picker_image_gligar;
    public static final int item_picker_video_gligar;
    public static final int item_spinner_gligar;
    public static final int item_video_full;
    public static final int item_video_quality_spinner;

    static {
        // Each blank final declared above must be assigned exactly once in this block, or the
        // class will not compile.
        activity_video_picker_gligar = R.layout.activity_video_picker_gligar;
        fragment_full_image = R.layout.fragment_full_image;
        fragment_full_video = R.layout.fragment_full_video;
        fragment_image_grid = R.layout.fragment_image_grid;
        item_folder_spinner = R.layout.item_folder_spinner;
        item_image_full = R.layout.item_image_full;
        item_image_preview = R.layout.item_image_preview;
        item_picker_image_gligar = R.layout.item_picker_image_gligar;
        item_picker_video_gligar = R.layout.item_picker_video_gligar;
        item_spinner_gligar = R.layout.item_spinner_gligar;
        item_video_full = R.layout.item_video_full;
        item_video_quality_spinner = R.layout.item_video_quality_spinner;
    }
}
