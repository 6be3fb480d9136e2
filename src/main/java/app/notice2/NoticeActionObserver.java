/*
 * Receives the result of a delete, disable-comment or enable-comment request for one notice and
 * brings the fragment's state in line with it. NoticeOptionsCallbacks creates it with the matching
 * kind. On delete, onNext dismisses the progress dialog, clears cached documents, removes the
 * notice from the loader and posts a "notice_updated" delete event on RxEventBus. The comment
 * kinds instead read a JSON status and, only on "success", toggle the can_comment permission,
 * store the notice and post an adapter refresh. onError shows a long toast with the API error and
 * closes the dialog if it is still showing.
 */
package app.notice2;

import android.view.View;
import android.widget.Toast;

import com.bravatix.models.Document;
import com.bravatix.utils.DocumentCacheManager;
import com.bravatix.cardfragments.notice.models.Notice;
import com.bravatix.models.ApiError;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import ui.DialogUtils;
import app.chat.observers.ChatRoomState;
import app.chat.observers.RxEventBus;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Observer for notice actions:
 * kind 0 → delete, kind 1 → disable comments, otherwise enable comments.
 */
public final class NoticeActionObserver extends io.reactivex.observers.DisposableObserver {
    /** 0 = delete, 1 = disable comment, otherwise enable comment */
    public final int kind;
    /**
     * Gives access to the owning fragment, whose context, noticesLoader and recyclerView are used
     * below.
     */
    public final NoticeOptionsCallbacks callbacks;
    /**
     * The notice the request was made for; the comment kinds change its permissions list in place.
     */
    public final Notice notice;

    public NoticeActionObserver(NoticeOptionsCallbacks callbacks, Notice notice, int kind) {
        this.kind = kind;
        this.callbacks = callbacks;
        this.notice = notice;
    }

    private final void onDeleteComplete() {}

    private final void onEnableComplete() {}

    @Override
    public void onNext(Object value) {
        switch (kind) {
            case 0: {
                // The delete response body is not read, so any onNext value is taken as success.
                ResponseBody responseBody = (ResponseBody) value;
                Notice noticeObj = notice;
                try {
                    AppUtils.dismissProgressDialog();
                    if (noticeObj.getDocuments() != null) {
                        // Cached files for every attached document are removed before the notice
                        // is deleted from the loader; a notice with a null document list skips
                        // this step.
                        for (Document document : noticeObj.getDocuments()) DocumentCacheManager.removeCachedDocument(callbacks.fragment.getContext(), document);
                    }
                    callbacks.fragment.noticesLoader.deleteNotice(noticeObj);
                    // The event carries "delete" and the notice object, which is the shape
                    // NoticeRxConsumer kind 0 handles by removing list entries with the same id.
                    ChatRoomState state = new ChatRoomState("notice_updated");
                    state.attributes.put("event", "delete");
                    state.attributes.put("notice", noticeObj);
                    RxEventBus.post(state);
                } catch (Exception e) {
                    AppLogger.logError("NoticeCardFragment : mNoticeCallbacks : onDeleteNoticeOptionSelected : onNext : Error : " + e.getMessage());
                }
                return;
            }
            case 1: {
                ResponseBody responseBody = (ResponseBody) value;
                Notice noticeObj = notice;
                try {
                    AppUtils.dismissProgressDialog();
                    // responseBody.string() consumes the body. A body that is not JSON throws, and
                    // the empty catch then leaves the notice unchanged.
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    // A missing status counts as empty, so only an explicit "success" in any
                    // letter case changes anything; for example, "SUCCESS" passes and "failed"
                    // does not.
                    String status = (jsonObject.has("status")) ? (jsonObject.getString("status")) : "";

                    if (status.equalsIgnoreCase("success")) {
                        // The permission is removed only if present, so the loader update and
                        // refresh are skipped when comments are already off.
                        boolean needsDisableComment = noticeObj.getPermissions().contains("can_comment");
                        if (needsDisableComment) {
                            noticeObj.getPermissions().remove("can_comment");
                            callbacks.fragment.noticesLoader.addOrUpdateNotice(noticeObj);
                            NoticeCardFragment noticeCardFragment = callbacks.fragment;
                            View recyclerView = noticeCardFragment.recyclerView;
                            // The adapter refresh is posted to the list view rather than run
                            // directly, and it is skipped when the view does not exist.
                            if (recyclerView != null)
                                recyclerView.post(new DeferredAction(noticeCardFragment, 2));
                        }
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            default: {
                ResponseBody responseBody = (ResponseBody) value;
                Notice noticeObj = notice;
                try {
                    AppUtils.dismissProgressDialog();
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    String status = (jsonObject.has("status")) ? (jsonObject.getString("status")) : "";

                    if (status.equalsIgnoreCase("success")) {
                        // This mirrors the disable branch: the permission is added only if
                        // missing, so a repeated success never adds it twice.
                        boolean needsEnableComment = (!noticeObj.getPermissions().contains("can_comment"));
                        if (needsEnableComment) {
                            noticeObj.getPermissions().add("can_comment");
                            callbacks.fragment.noticesLoader.addOrUpdateNotice(noticeObj);
                            NoticeCardFragment noticeCardFragment = callbacks.fragment;
                            View recyclerView = noticeCardFragment.recyclerView;
                            if (recyclerView != null)
                                recyclerView.post(new DeferredAction(noticeCardFragment, 2));
                        }
                    }
                } catch (Exception ignored) {
                }
                return;
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        switch (kind) {
            case 0:
                // For delete, the error is printed, logged and shown to the user. Any exception
                // raised while doing so, for example while getting the context, is logged instead.
                try {
                    throwable.printStackTrace();
                    AppLogger.error("Notice delete api error : " + throwable.getMessage());
                    DialogUtils.showToast(NoticeCardFragment.getDeleteErrorContext(callbacks.fragment).getApplicationContext(), Toast.LENGTH_LONG, new ApiError(throwable).getMessage());
                    if (DialogUtils.isProgressDialogShowing())
                        AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    AppLogger.logError("NoticeCardFragment : mNoticeCallbacks : onDeleteNoticeOptionSelected : onError : Error : " + e.getMessage());
                }
                return;
            case 1:
                // The comment kinds show the same toast through their own context getter, without
                // logging and without a guarding try.
                DialogUtils.showToast(NoticeCardFragment.getDisableErrorContext(callbacks.fragment).getApplicationContext(), Toast.LENGTH_LONG, new ApiError(throwable).getMessage());
                if (DialogUtils.isProgressDialogShowing())
                    AppUtils.dismissProgressDialog();
                return;
            default:
                DialogUtils.showToast(NoticeCardFragment.getEnableErrorContext(callbacks.fragment).getApplicationContext(), Toast.LENGTH_LONG, new ApiError(throwable).getMessage());
                if (DialogUtils.isProgressDialogShowing())
                    AppUtils.dismissProgressDialog();
                return;
        }
    }

    @Override
    public void onComplete() {
        // Only the disable kind closes a still-showing progress dialog on completion; delete and
        // enable rely on onNext or onError for that.
        switch (kind) {
            case 0:
                break;
            case 1:
                if (DialogUtils.isProgressDialogShowing()) AppUtils.dismissProgressDialog();
                break;
            default:
                return;
        }
    }
}
