/*
 * Routes a click to one of three NoticeCardFragment actions, chosen by the kind fixed at
 * construction, so that one listener class can serve several views. Any kind other than 0 or 1
 * falls through to the post-info dialog.
 */
package app.notice2;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind; // 0 = loadNotices, 1 = onAddNoticeClicked, otherwise showPostInfoDialog
    public final NoticeCardFragment fragment;

    public ActionClickListener(NoticeCardFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: fragment.loadNotices(); break;
            // Only the add-notice action receives the clicked view.
            case 1: NoticeCardFragment.onAddNoticeClicked(fragment, view); break;
            default: NoticeCardFragment.showPostInfoDialog(fragment); break;
        }
    }
}
