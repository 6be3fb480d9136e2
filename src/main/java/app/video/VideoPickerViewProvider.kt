/*
 * Builds one of four UI results for a VideoPickerActivity, chosen by a fixed kind. Kind 0 gives
 * the start-selection view, 1 the stop-selection view, and 2 the list of video quality options.
 * Any other kind gives the toolbar back layout. The return type is Any?, so each caller must cast
 * it to what its kind produces.
 */
package app.video

import android.view.View
import app.editor.controls.QualityUiData
import com.opensooq.supernova.gligar.ui.video.VideoPickerActivity

class VideoPickerViewProvider(val activity: VideoPickerActivity, val kind: Int) : Function0<Any?> {

    override fun invoke() = when (kind) {
        0 -> activity.findViewById<View>(R.id.btn_start_selection)
        1 -> activity.findViewById<View>(R.id.btn_stop_selection)
        // Five options, each built from a title, a description and a label string. The last option
        // uses the same string for its title and its label.
        2 -> listOf(
            QualityUiData(activity.getString(R.string.media_settings_video_quality_high), activity.getString(R.string.media_settings_desc_quality_video_high), activity.getString(R.string.media_settings_quality_high)),
            QualityUiData(activity.getString(R.string.media_settings_video_quality_standard), activity.getString(R.string.media_settings_desc_quality_video_standard), activity.getString(R.string.media_settings_quality_standard)),
            QualityUiData(activity.getString(R.string.media_settings_video_quality_low), activity.getString(R.string.media_settings_desc_quality_video_low), activity.getString(R.string.media_settings_quality_low)),
            QualityUiData(activity.getString(R.string.media_settings_video_quality_level_saver), activity.getString(R.string.media_settings_no_limit_desc), activity.getString(R.string.media_settings_quality_no_limit)),
            QualityUiData(activity.getString(R.string.media_settings_visitor_default_quality), activity.getString(R.string.media_settings_visitor_default_desc), activity.getString(R.string.media_settings_visitor_default_quality))
        )
        else -> activity.findViewById<View?>(com.opensooq.supernova.gligar.R.id.toolbarLayoutBackLayout)
    }
}
