/*
 * Runnable that fills a notice card's header text view from the card's current notice, with a
 * special rule for the notice_header id. For that id, a non-blank header hides the card's separate
 * title view and is written into the text view. A missing or blank header instead shows the title
 * view and leaves the text unchanged. Any other id simply gets the header, or null. The notice is
 * read when the runnable runs, not when it is built.
 */
package com.fenvarix;

import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.bravatix.cardfragments.notice.models.Notice;
import com.bravatix.utils.AppUtils;

public final class HeaderUpdater implements Runnable {

    public final int resId;

    public final NoticeCardView owner;

    public final TextView textView;

    public final boolean singleLine;

    public HeaderUpdater(final int resId, final NoticeCardView owner, final TextView textView, final boolean singleLine) {
        this.resId = resId;
        this.owner = owner;
        this.textView = textView;
        this.singleLine = singleLine;
    }

    @Override public final void run() {
        final int resId = this.resId;
        if (resId == R.id.notice_header) {
            final Notice notice = this.owner.notice;
            final String header = notice != null ? notice.getHeader() : null;
            if (header != null && !StringUtils.isBlank(header)) {
                if (this.owner.titleView != null) {
                    this.owner.titleView.setVisibility(View.GONE);
                }
                final Notice current = this.owner.notice;
                AppUtils.setText(this.textView, current != null ? current.getHeader() : null);
            }
            else {
                if (this.owner.titleView != null) {
                    this.owner.titleView.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            final Notice current = this.owner.notice;
            AppUtils.setText(this.textView, current != null ? current.getHeader() : null);
        }
        // With singleLine set, the text view becomes single-line only for the header_layout and
        // notice_header ids; any other id gets setSingleLine(false).
        if (this.singleLine) {
            this.textView.setSingleLine(resId == R.id.header_layout || this.resId == R.id.notice_header);
        }
    }
}
