/*
 * Handles the result of a create-payment-request call. Failures and unsuccessful responses are
 * logged, sent as a request_failure analytics event, and shown to the user as an error message. A
 * successful body sends request_success and, when notifications are present, shows an info dialog
 * naming the payer and the SMS and email targets. The card form is then reset to a new empty
 * transaction, and the transaction list is reloaded through the card's transactions callback.
 */
package app.cards2;

import android.text.Html;

import com.bravatix.models.ApiError;
import com.bravatix.models.PaymentTransaction;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import ui.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import net.BravaTix.R;

public final class PaymentRequestCallback implements Callback<PaymentTransaction> {
   public final PaymentRequestCard fragment;

   public PaymentRequestCallback(PaymentRequestCard fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onFailure(Call<PaymentTransaction> call, Throwable throwable) {
      ApiError error = new ApiError(throwable);
      StringBuilder message = new StringBuilder();
      message.append("CreatePaymentRequest: onFailure. Code: ");
      message.append(error.getErrorCode());
      message.append(", message: ");
      message.append(error.getMessage());
      AppLogger.log(message.toString());
      // The result is discarded.
      error.getMessage();
      PaymentRequestCard.getAnalyticsM(this.fragment).sendEvent("payments_card", "request_failure", null, null);
      DialogUtils.showMessage(PaymentRequestCard.getActivityI(this.fragment), null, error.getMessage(), null);
      // The progress dialog is hidden last on this path, after the error message is shown.
      AppUtils.hideProgressDialog();
   }

   @Override
   public final void onResponse(Call<PaymentTransaction> call, Response<PaymentTransaction> response) {
      // Hidden before branching, so every response path dismisses the progress dialog.
      AppUtils.hideProgressDialog();
      if (!response.isSuccessful()) {
         ApiError error = new ApiError(response);
         error.getMessage();
         PaymentRequestCard.getAnalyticsO(this.fragment).sendEvent("payments_card", "request_failure", null, null);
         DialogUtils.showMessage(PaymentRequestCard.getActivityJ(this.fragment), null, error.getMessage(), null);
         StringBuilder message = new StringBuilder();
         message.append("CreatePaymentRequest: Unsuccessful response. Code: ");
         message.append(error.getErrorCode());
         message.append(", message: ");
         message.append(error.getMessage());
         message.append(", response: ");
         message.append(AppUtils.readBody(response.errorBody()));
         AppLogger.log(message.toString());
      } else {
         PaymentTransaction transaction = response.body();
         // A null body only records analytics and a log line. No dialog is shown and the form is
         // not reset.
         if (transaction == null) {
            PaymentRequestCard.getAnalyticsP(this.fragment).sendEvent("payments_card", "request_failure", null, null);
            AppLogger.log("CreatePaymentRequest: Body null!");
         } else {
            transaction.toString();
            PaymentRequestCard.getAnalyticsQ(this.fragment).sendEvent("payments_card", "request_success", null, null);
            PaymentTransaction.Notifications notifications = transaction.getNotifications();
            if (notifications != null) {
               notifications.toString();
               StringBuilder name = new StringBuilder();
               // The payer name is wrapped in HTML bold tags before being substituted into the
               // sent-to string.
               name.append("<b>");
               name.append(this.fragment.mPayerName);
               name.append("</b>");
               String title = this.fragment.getString(R.string.payment_request_sent_to, new Object[]{name.toString()});
               String text = title;
               if (notifications.getSmsList() != null) {
                  StringBuilder builder = new StringBuilder();
                  builder.append(title);
                  builder.append(" via SMS on <b>");
                  builder.append(notifications.getSmsList());
                  builder.append("</b>");
                  text = builder.toString();
               }

               title = text;
               // The targets are appended to the title. With both lists, the text reads "<title>
               // via SMS on <b>S</b> and via email on <b>E</b>". With only email, the " and" is
               // omitted.
               if (notifications.getEmailList() != null) {
                  if (notifications.getSmsList() != null) {
                     StringBuilder builder = new StringBuilder();
                     builder.append(text);
                     builder.append(" and");
                     title = builder.toString();
                  }

                  StringBuilder builder = new StringBuilder();
                  builder.append(title);
                  builder.append(" via email on <b>");
                  builder.append(notifications.getEmailList());
                  builder.append("</b>");
                  title = builder.toString();
               }

               AppUtils.showInfoDialog(PaymentRequestCard.getActivityK(this.fragment), this.fragment.getString(R.string.payment_request_sent_title), title, null);
            }

            // Runs whether or not notifications were returned, so any successful body clears the
            // form.
            this.fragment.mTransaction = new PaymentTransaction();
            this.fragment.refreshFormFields(true);
            this.fragment.setStateMoreDataLoading();
            // The loading state is set before the transactions for the contact's id are requested
            // again.
            this.fragment.mApiClient.getTransactions(PaymentRequestCard.getContactT(this.fragment).getIcontact_id()).enqueue((retrofit2.Callback) this.fragment.mTransactionsCallback);
         }
      }
   }
}
