package app.pool;

/**
 * Layout resource ids for the picker screens. The values must match the app's generated resources,
 * so change them only together with those.
 */
public abstract class GligarLayouts {
    public static final int activity_video_picker_gligar;
    public static final int custom_toast = 2131558662;
    public static final int fragment_full_image;
    public static final int fragment_full_video;
    public static final int fragment_image_grid;
    public static final int include_permssion_alert_gligar = 2131558847;
    public static final int item_empty_view = 2131558858;
    public static final int item_folder_spinner;
    public static final int item_image_full;
    public static final int item_image_preview;
    public static final int item_img_preview = 2131558863;
    public static final int item_picker_image_gligar;
    public static final int item_picker_video_gligar;
    public static final int item_spinner_gligar;
    public static final int item_video_full;
    public static final int item_video_quality_spinner;

    static {
        activity_video_picker_gligar = 2131558500;
        fragment_full_image = 2131558802;
        fragment_full_video = 2131558804;
        fragment_image_grid = 2131558806;
        item_folder_spinner = 2131558859;
        item_image_full = 2131558861;
        item_image_preview = 2131558862;
        item_picker_image_gligar = 2131558869;
        item_picker_video_gligar = 2131558870;
        item_spinner_gligar = 2131558873;
        item_video_full = 2131558874;
        item_video_quality_spinner = 2131558875;
    }
}
