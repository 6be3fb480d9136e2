/*
 * Confirm action for rejecting a connection request in ConnectionRequestsList. On click it sets
 * the list's loadStatus to loading, tells the listener and disables the tapped view. It then sends
 * a rejectConnection call with endpointType through the client held by connectionHelper.
 */
package app.contactlist;

import app.callbacks.AccountCreditCallback;

import android.content.DialogInterface;
import android.view.View;

import com.bravatix.models.DataFetchStatus;
import com.bravatix.models.IContact;
import com.bravatix.models.RejectConnectionModel;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;

import app.dispatch4.TypedDispatcher;

import app.handlers.ViewDispatcher;

import app.sources.ErrorCallback;

public final class RejectConnectionClickListener implements DialogInterface.OnClickListener {
   public final ConnectionRequestsList list;
   public final View view;
   public final int position;

   public RejectConnectionClickListener(ConnectionRequestsList list, View view, int position) {
      this.list = list;
      this.view = view;
      this.position = position;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ConnectionRequestsList list = this.list;
      DataFetchStatus loadStatus = list.loadStatus;
      loadStatus.setDataLoading();
      ErrorCallback listener = list.listener;
      // A null listener only skips the notification.
      if (listener != null) {
         listener.onFetchStatusChanged(list.page, loadStatus);
      }
      View view = this.view;
      view.setEnabled(false);
      // The row is read at the position captured when the dialog was built, so that position must
      // still be in range when the user confirms.
      IContact contact = (IContact) list.items.get(this.position);
      ViewDispatcher viewDispatcher = new ViewDispatcher(list, view);
      TypedDispatcher dispatcher = list.connectionHelper;
      contact.getNameForDisplay();
      String tag = AppLogger.tag;
      // The reply goes to an AccountCreditCallback built with the dispatcher, a ViewDispatcher
      // holding the list and view, false and 27.
      RejectConnectionModel model = new RejectConnectionModel(contact);
      ((BravaTixApiClient2) dispatcher.target).rejectConnection(list.endpointType, model).enqueue(new AccountCreditCallback(dispatcher, viewDispatcher, false, 27));
   }
}
