package app.notice2

import com.bravatix.cardfragments.notice.SingleNoticeActivity

/**
 * What SingleNoticeActivity does once a notice action has finished. Kinds 9 and 10 (a comment was
 * deleted) reload the comments; 11 and 12 (comments were enabled or disabled) show the changed
 * notice and its comment input again.
 */
class NoticeViewProvider(
    private val activity: SingleNoticeActivity,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            9, 10 -> activity.chatFragment?.refresh()
            else -> {
                val notice = activity.notice
                activity.chatFragment?.refreshNoticeView(notice, activity.noticesDataModel, notice?.canComment() ?: false)
            }
        }
    }
}
