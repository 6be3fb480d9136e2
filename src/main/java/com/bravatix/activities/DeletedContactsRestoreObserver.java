/*
 * Observes the HTTP response of a contact restore request on the deleted contacts screen. A
 * non-2xx response is wrapped in an HttpException and handled like any other error: the progress
 * indicator is hidden and a snackbar shows the error text. A successful response shows a success
 * dialog and triggers a sync tagged CRUD_contact.
 */
package com.bravatix.activities;

import android.text.Html;
import android.text.Spanned;

import com.bravatix.R;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

public final class DeletedContactsRestoreObserver implements Observer<Response<ResponseBody>> {
   
   public final DeletedContactsActivity activity;

   public DeletedContactsRestoreObserver(DeletedContactsActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onComplete() {

      // The success path in onNext does not hide the progress indicator, so completion hides it
      // here.
      AppUtils.hideProgress();

      String tag = AppLogger.TAG;

   }

   @Override
   public void onError(Throwable exception) {

      AppLogger.error("Error while restoring contact: " + exception);
      AppUtils.hideProgress();
      BaseActivity baseActivity = activity;
      AppUtils.showSnackbar(
            baseActivity.mActivity.findViewById(R.id.delete_contact_activity_content_view),
            AppUtils.getErrorMessage(baseActivity.mActivity, exception));

   }

   @Override
   public void onNext(Response<ResponseBody> response) {

      DeletedContactsActivity activity1 = activity;

      // isSuccessful is true only for codes 200 to 299. For example, a 404 goes to onError as a
      // wrapped exception.
      if (!response.isSuccessful()) {
         onError(new HttpException(response));
         return;
      }

      // Exceptions raised while showing the dialog or triggering the sync are only logged; they
      // are not passed to onError.
      try {

         Spanned message = Html.fromHtml(activity1.getString(R.string.contact_restored_successfully));

         AppUtils.showHtmlDialog(
                 activity1.mActivity,
                 null,
                 message,
                 new ActivityDialogClickListener(this, 1),
                 false);

         AppLogger.info("SYNC: requesting, initiator: CRUD_contact");

         AppUtils.triggerSync(activity1.mActivity, "CRUD_contact");

      } catch (Exception e) {
         AppLogger.error("Exception : " + e.toString());
      }

   }

    @Override
    public void onSubscribe(Disposable disposable) {

    }
}
