/*
 * Applies app-wide notice events to the fragment's in-memory notices list and answers the list's
 * load-more requests. For "notice_updated" or "notice_created" events that carry attributes, the
 * "event" attribute selects the change. Delete and move remove every notice whose id matches
 * case-insensitively, edit replaces the matching entries, and create with a Boolean refresh
 * reloads the notices. Such events end there, while any other ChatRoomState named
 * "notify_data_set_change" only triggers a data-set notification.
 */
package app.notice2;

import android.os.Handler;

import com.bravatix.cardfragments.notice.models.Notice;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import com.malinskiy.superrecyclerview.OnMoreListener;
import io.reactivex.rxjava3.functions.Consumer;
import app.chat.observers.ChatRoomState;

/**
 * Consumer for Rx bus events received by NoticeCardFragment.
 * Switches on kind to distinguish between ChatRoomState events (kind 0) and errors (any other kind).
 */
public final class NoticeRxConsumer implements Consumer<Object>, OnMoreListener {
    /** 0 = ChatRoomState, otherwise Throwable */
    public final int kind;
    public final NoticeCardFragment fragment;

    public NoticeRxConsumer(NoticeCardFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /** Kind 2 is the list's load-more listener: near the end of the list older notices are asked for. */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The pending flag is raised before the call, and none of the three count arguments are
        // used.
        fragment.fetchOlderPending = true;
        fragment.fetchOlderNoticesIfEligible(null);
    }

    @Override
    public void accept(Object value) {
        NoticeCardFragment f = fragment;
        switch (kind) {
            case 0: {
                ChatRoomState state = (ChatRoomState) value;

                // A null state also fails the second null check below, so it does nothing.
                if (state != null) {
                    String eventName = state.name;

                    if ("notice_updated".equalsIgnoreCase(eventName) || "notice_created".equalsIgnoreCase(eventName)) {
                        // Events without attributes fall through to the notify_data_set_change
                        // check, which their name never matches, so they are ignored.
                        if (state.attributes.size() > 0) {
                            String event = (String) state.attributes.get("event");
                            // A missing event attribute is null, and
                            // "delete".equalsIgnoreCase(null) is false, so such an event matches
                            // none of the branches and ends at the return.
                            if (!"delete".equalsIgnoreCase(event)) {
                                if ("move".equalsIgnoreCase(event)) {
                                    try {
                                        // Move events identify the notice by a "notice_iuid"
                                        // String. A non-String value removes nothing but still
                                        // notifies the list, and entries with an empty id are
                                        // never matched.
                                        Object modifiedNotice = state.attributes.get("notice_iuid");
                                        if (modifiedNotice instanceof String) {
                                            for (int i = 0; i < f.notices.size(); i++) {
                                                Notice notice = (Notice) f.notices.get(i);
                                                if (AppUtils.isNotEmpty(notice.getNoticeId())) {
                                                    String noticeId = notice.getNoticeId();
                                                    if (noticeId.equalsIgnoreCase((String) modifiedNotice)) {
                                                        f.notices.remove(i);
                                                        // Stepping i back after a removal keeps the element
                                                        // that shifted into slot i from being skipped. For
                                                        // example, with ids [a, b, b] and target b, i=1
                                                        // removes, i returns to 1 and the second b is
                                                        // removed too.
                                                        i--;
                                                    }
                                                }
                                            }
                                        }
                                        f.onNotifyDataSetChange();
                                    } catch (Exception e) {
                                        AppLogger.logError("NoticesCardFragment : onSubscribed : move : Error for move Rx event : " + e.getMessage());
                                    }
                                } else if ("edit".equalsIgnoreCase(event)) {
                                    try {
                                        Object modifiedNotice = state.attributes.get("notice");
                                        if (modifiedNotice instanceof Notice) {
                                            for (int i = 0; i < f.notices.size(); i++) {
                                                Notice notice = (Notice) f.notices.get(i);
                                                if (AppUtils.isNotEmpty(notice.getNoticeId())) {
                                                    if (notice.getNoticeId().equalsIgnoreCase(((Notice) modifiedNotice).getNoticeId())) {
                                                        Notice updatedNotice = (Notice) modifiedNotice;
                                                        // Every entry with the edited id is replaced by the
                                                        // same event object, and the list is notified once
                                                        // after the loop.
                                                        f.notices.set(i, updatedNotice);
                                                    }
                                                }
                                            }
                                        }
                                        f.onNotifyDataSetChange();
                                    } catch (Exception e) {
                                        AppLogger.logError("NoticesCardFragment : onSubscribed : edit : Error for edit Rx event : " + e.getMessage());
                                    }
                                } else if ("create".equalsIgnoreCase(event)) {
                                    try {
                                        // Any Boolean refresh attribute triggers a reload, whether
                                        // it is true or false.
                                        Object refresh = state.attributes.get("refresh");
                                        if (refresh instanceof Boolean) {
                                            try {
                                                // A reload failure is logged here and never reaches
                                                // the outer catch.
                                                f.loadNotices();
                                            } catch (Exception e) {
                                                AppLogger.error("exception while refreshing notices: " + e);
                                            }
                                        }
                                    } catch (Exception e) {
                                        AppLogger.logError("NoticesCardFragment : onSubscribed : create : Error for create Rx event : " + e.getMessage());
                                    }
                                }
                            } else {
                                try {
                                    // Deletion matches on the id of the Notice in the "notice"
                                    // attribute, which is what NoticeActionObserver posts.
                                    Object modifiedNotice = state.attributes.get("notice");
                                    if (modifiedNotice instanceof Notice) {
                                        for (int i = 0; i < f.notices.size(); i++) {
                                            Notice notice = (Notice) f.notices.get(i);
                                            if (AppUtils.isNotEmpty(notice.getNoticeId())) {
                                                String noticeId = notice.getNoticeId();
                                                if (noticeId.equalsIgnoreCase(((Notice) modifiedNotice).getNoticeId())) {
                                                    f.notices.remove(i);
                                                    i--;
                                                    // Unlike move and edit, the adapter is reset with
                                                    // false after each removal instead of being notified
                                                    // once at the end.
                                                    f.setOrUpdateAdapter(false);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    AppLogger.logError("NoticesCardFragment : onSubscribed : delete : Error for delete Rx event : " + e.getMessage());
                                }
                            }
                            // Every notice event with attributes ends here, so it never also
                            // reaches the notify_data_set_change check.
                            return;
                        }
                    }
                }

                if (state != null) {
                    if ("notify_data_set_change".equalsIgnoreCase(state.name)) {
                        f.onNotifyDataSetChange();
                    }
                }
                break;
            }
            default: {
                // Error kinds only log; nothing in the fragment changes.
                Throwable t = (Throwable) value;
                if (t != null) {
                    AppLogger.error("Error for Rx events");
                    t.printStackTrace();
                }
                break;
            }
        }
    }
}
