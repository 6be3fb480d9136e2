package com.bravatix.activities

import android.view.View
import com.bravatix.R
import com.bravatix.utils.AppUtils

/**
 * CreateNoticeActivity's buttons, by action: 0 (save an edit), 1 (cancel), 3 (post) and 4 (attach)
 * are NoticeActionClickListener's codes; 2 asks before deleting it; 7 opens the attachment picker;
 * 5 and 6 scroll the media and the document strip to their end.
 */
class CreateNoticeClickListener(val activity: CreateNoticeActivity, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0, 1, 3, 4 -> NoticeActionClickListener(activity, action).onClick(v)
            2 -> AppUtils.showConfirmDialog(
                activity.mActivity,
                activity.getString(R.string.str_delete_notice),
                activity.exitListener,
                null,
                null,
                null
            )
            5 -> activity.mediaScrollView.post(AttachmentScrollRunnable(activity, 0))
            6 -> activity.nonMediaScrollView.post(AttachmentScrollRunnable(activity, 1))
            else -> activity.showAttachmentPicker()
        }
    }
}
