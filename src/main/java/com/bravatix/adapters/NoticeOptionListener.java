/*
 * Callbacks for the options a notice can offer, one method per action, each receiving the notice
 * the option was chosen on.
 */
package com.bravatix.adapters;

import com.bravatix.cardfragments.notice.models.Notice;

public interface NoticeOptionListener {
    void onReportContentOptionSelected(Notice notice);

    void onDisableCommentNoticeOptionSelected(Notice notice);

    void onEnableCommentNoticeOptionSelected(Notice notice);

    void onDeleteNoticeOptionSelected(Notice notice);

    void onEditNoticeOptionSelected(Notice notice);

    void onForwardNoticeOptionSelected(Notice notice);

    void onMoveNoticeOptionSelected(Notice notice);

    void onReloadNoticeSelected(Notice notice);
}
