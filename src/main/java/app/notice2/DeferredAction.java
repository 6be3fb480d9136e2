/*
 * Wraps one of three NoticeCardFragment refresh actions as a Runnable so it can be posted and run
 * later. NoticeActionObserver, for example, posts it to the list view. The kind chosen at
 * construction selects the action, and any value other than 0 or 1 refreshes the adapter.
 */
package app.notice2;

public final class DeferredAction implements Runnable {
    // 0 = reloadNotices, 1 = refreshData, otherwise refreshAdapter
    public final int kind;
    public final NoticeCardFragment fragment;

    public DeferredAction(NoticeCardFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: NoticeCardFragment.reloadNotices(fragment); break;
            case 1: fragment.refreshData(); break;
            default: fragment.refreshAdapter(); break;
        }
    }
}
