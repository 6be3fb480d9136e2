/*
 * Carries out the per-notice option actions for NoticeCardFragment, each of which either opens
 * another screen or dialog or sends an API request. Network calls run on the RxSchedulers io
 * scheduler and deliver their results on the main thread to observers built with this object,
 * which reach the fragment through its fragment field. The comment toggles open a progress dialog
 * first and leave closing it to NoticeActionObserver. Delete waits for a confirm dialog whose
 * positive click goes to a ClickDispatcher.
 */
package app.notice2;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import app.cards2.MultiCallbackAdapter;
import com.bravatix.R;
import com.bravatix.activities.CreateNoticeActivity;
import com.bravatix.adapters.NoticeOptionListener;
import com.bravatix.cardfragments.notice.models.Notice;
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.ContactUtils;
import ui.DialogUtils;
import editor.NoticeEditor;
import io.reactivex.Observable;
import app.debug.listeners.ClickDispatcher;
import mainthread.MainThreadScheduler;
import app.network.ApiClientManager;
import schedulers.RxSchedulers;

import java.util.HashMap;

import okhttp3.ResponseBody;

/**
 * All NoticeOptionListener callbacks for NoticeCardFragment.
 */
public final class NoticeOptionsCallbacks implements NoticeOptionListener {
    public final NoticeCardFragment fragment;

    public NoticeOptionsCallbacks(NoticeCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReportContentOptionSelected(Notice notice) {
        ContactUtils.INSTANCE.reportContent(fragment.mActivity, notice);
    }

    @Override
    public void onReloadNoticeSelected(Notice notice) {
        // The fragment enters its more-data-loading state before the request, and the
        // MultiCallbackAdapter built with 7 is handed the result or the error.
        fragment.setStateMoreDataLoading();

        AppLogger.debug("onReloadNoticeSelected: for notice: " + notice.getNoticeId());
        // firstOrError turns the stream into a Single of its first response, which fails if the
        // stream ends empty.
        ApiClientManager
                .getDefaultInstance()
                .apiClient
                .getSingleNotice(notice.getNoticeId())
                .subscribeOn(RxSchedulers.io)
                .observeOn(MainThreadScheduler.mainThread())
                .firstOrError().subscribe(new MultiCallbackAdapter(this, 7));
    }

    @Override
    public void onForwardNoticeOptionSelected(Notice notice) {
        // Forwarding needs a notice with a non-empty id; otherwise nothing happens.
        if (notice != null && !AppUtils.isEmpty(notice.getNoticeId())) {
            notice.getNoticeId();
            int requestCode = ShareCardListViewActivity.REQUEST_CODE;
            NoticeCardFragment f = fragment;
            String callbackActionId = "forward_notice";
            Context context = f.mActivity;
            Resources resources = f.getResources();
            // Opens the share picker for this notice with the "forward_notice" action id, the
            // choose-recipient title, a cancel label and the value 3, passing null for the last
            // two arguments.
            ShareCardListViewActivity.openShareCardListViewActivity(f, context, notice.getNoticeId(), callbackActionId, resources.getString(R.string.label_choose_recepient), 3, f.getResources().getString(R.string.label_cancel), null, null);

        }
    }

    @Override
    public void onEditNoticeOptionSelected(Notice notice) {
        HashMap drafts = CreateNoticeActivity.drafts;
        // The editor receives the data model's API endpoint and the contact's display name, each
        // replaced by an empty string when the model or contact is null.
        NoticeEditor.openEditor(
                fragment,
                fragment.mActivity,
                notice,
                fragment.noticesDataModel == null ? "" : fragment.noticesDataModel.getApiEndPoint(),
                fragment.getIContact() != null ? fragment.getIContact().getNameForDisplay() : "");
    }

    @Override
    public void onDeleteNoticeOptionSelected(Notice notice) {
        NoticeCardFragment f = fragment;
        try {
            // Nothing is deleted here: the positive click goes to a ClickDispatcher built with 18,
            // this object and the notice. Any failure while building the dialog is only logged.
            AppUtils.showConfirmDialog(f.mActivity, null, f.getResources().getString(R.string.confirm_delete_notice),
                    new ClickDispatcher(18, this, notice), null, f.getResources().getString(R.string.action_cancel), f.getResources().getString(R.string.action_ok));
        } catch (Exception e) {
            AppLogger.logError("NoticeCardFragment : mNoticeCallbacks : onDeleteNoticeOptionSelected : Error : " + e.getMessage());
        }
    }

    @Override
    public void onMoveNoticeOptionSelected(Notice notice) {
        fragment.collectWritableNoticeCards();
        NoticeCardFragment f = fragment;
        // Moving requires a non-empty id and canDelete() returning true. The picker also receives
        // the card's IuId and the contact's Mci, so getCard() and getIContact() must be non-null
        // here.
        if (!AppUtils.isEmpty(notice.getNoticeId()) && notice.canDelete()) {
            notice.getNoticeId();
            int requestCode = ShareCardListViewActivity.REQUEST_CODE;
            String callbackActionId = "move_notice";
            Context context = f.mActivity;
            Resources resources = f.getResources();
            ShareCardListViewActivity.openShareCardListViewActivity(f, context, notice.getNoticeId(), callbackActionId, resources.getString(R.string.label_choose_contact), 2, null, f.getCard().getIuId(), fragment.getIContact().getMci());
        }
    }

    @Override
    public void onEnableCommentNoticeOptionSelected(Notice notice) {
        NoticeCardFragment f = fragment;
        try {
            // Without a network, only a toast is shown, with no request and no progress dialog.
            if (DialogUtils.isNetworkAvailable(fragment.mActivity)) {
                Observable<ResponseBody> observable = ApiClientManager.getDefaultInstance().apiClient.enableNoticeComment(notice.getNoticeId());

                // The progress dialog opens before subscribing; NoticeActionObserver kind 2 closes
                // it in onNext or onError.
                DialogUtils.showProgressDialog(fragment.mActivity,
                        f.getResources().getString(R.string.please_wait_progress),
                        null, false);

                observable.subscribeOn(RxSchedulers.io).observeOn(MainThreadScheduler.mainThread()).subscribe(new NoticeActionObserver(this, notice, 2));
                return;
            }

            DialogUtils.showToast(fragment.mActivity.getApplicationContext(), Toast.LENGTH_LONG, f.getResources().getString(R.string.network_not_available));

        } catch (Exception e) {
            AppLogger.logError("NoticeCardFragment : mNoticeCallbacks : onDisableCommentOnNoticeOption : Error : " + e.getMessage());
        }

    }

    @Override
    public void onDisableCommentNoticeOptionSelected(Notice notice) {
        NoticeCardFragment f = fragment;
        try {
            if (DialogUtils.isNetworkAvailable(fragment.mActivity)) {
                Observable<ResponseBody> observable = ApiClientManager.getDefaultInstance().apiClient.disableNoticeComment(notice.getNoticeId());

                DialogUtils.showProgressDialog(fragment.mActivity,
                        f.getResources().getString(R.string.please_wait_progress),
                        null, false);

                // Kind 1 selects the disable branch of NoticeActionObserver, which also closes the
                // dialog on completion.
                observable
                        .subscribeOn(RxSchedulers.io)
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(new NoticeActionObserver(this, notice, 1));
                return;
            }

            DialogUtils.showToast(f.mActivity.getApplicationContext(), Toast.LENGTH_LONG, f.getResources().getString(R.string.network_not_available));

        } catch (Exception e) {
            AppLogger.logError("NoticeCardFragment : mNoticeCallbacks : onDisableCommentOnNoticeOption : Error : " + e.getMessage());
        }

    }
}
