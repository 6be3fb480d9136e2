/*
 * Contact-list section for pending connection requests that turns button taps into accept or
 * reject calls on the API client held by connectionHelper, sending endpointType with each call.
 * Accept sends the request straight away, while reject first shows a confirmation dialog whose
 * action is RejectConnectionClickListener. Before each request goes out, loadStatus is set to
 * loading, the listener is told and the tapped view is disabled. endpointType and connectionHelper
 * are read as they stand, so both must be set before an accept or reject tap.
 */
package app.contactlist;

import android.app.Activity;
import android.view.View;

import com.fenvarix.BaseViewHolder;
import com.bravatix.models.AcceptConnectionModel;
import com.bravatix.models.DataFetchStatus;
import com.bravatix.models.IContact;
import com.bravatix.models.IGroupContact;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import app.jalvirix.ContactNavigator;

import app.dispatch4.TypedDispatcher;

import java.util.ArrayList;

import app.sources.ErrorCallback;

import app.intouch.misc.ContactTaskHandler;

import net.BravaTix.BravaTix;

import app.dispatch3.MultiPurposeTask;
import net.BravaTix.R;

public final class ConnectionRequestsList extends ContactListBase {
   public String endpointType;
   public TypedDispatcher connectionHelper;

   @Override
   public final boolean onItemClick(BaseViewHolder holder, View view, int position) {
      int id = view.getId();
      ArrayList items = this.items;
      // Accept runs the code after this block, and reject on a group item shows the dialog. Reject
      // on any other item and a tap on the text container both open the contact, and any other id
      // goes to the base class.
      if (id != R.id.btn_accept_request) {
         if (id != R.id.btn_reject_request) {
            if (id != R.id.doc_text_container) {
               return super.onItemClick(holder, view, position);
            }
         } else {
            String tag = AppLogger.tag;
            // ask for confirmation before rejecting a pending request
            if (items.get(position) instanceof IGroupContact) {
               IContact contact = (IGroupContact) items.get(position);
               String message = BravaTix.instance.getString(R.string.reject_request_confirm, contact.getNameForDisplay());
               RejectConnectionClickListener rejectListener = new RejectConnectionClickListener(this, view, position);
               String positiveText = BravaTix.instance.getString(R.string.reject_request);
               String negativeText = BravaTix.instance.getString(R.string.doc_action_cancel);
               AppUtils.showConfirmDialog(activity, null, message, rejectListener, null, positiveText, negativeText);
               return true;
            }
         }
         // Reached for the text container and for a reject tap on an item that is not an
         // IGroupContact. A null item is skipped, but the tap still counts as handled.
         String tag = AppLogger.tag;
         IContact contact = (IContact) items.get(position);
         if (contact != null) {
            int launchMode = NextGenContactDetailsView.launchMode;
            ContactNavigator.openContactSimple(activity, contact, false);
         }
         return true;
      }
      String tag = AppLogger.tag;
      DataFetchStatus loadStatus = this.loadStatus;
      loadStatus.setDataLoading();
      ErrorCallback listener = this.listener;
      if (listener != null) {
         listener.onFetchStatusChanged(this.page, loadStatus);
      }
      // Disabling the view before the call keeps a second tap from sending another accept while
      // the first is pending.
      view.setEnabled(false);
      // The request is sent only when items is non-empty; the two steps above happen regardless.
      if (items != null && !items.isEmpty()) {
         IContact contact = (IContact) items.get(position);
         ContactTaskHandler handler = new ContactTaskHandler(this, view, false, 1);
         TypedDispatcher dispatcher = connectionHelper;
         contact.getNameForDisplay();
         // The reply goes to a MultiPurposeTask built with code 27, the dispatcher and a
         // ContactTaskHandler that holds the tapped view.
         AcceptConnectionModel model = new AcceptConnectionModel(contact);
         ((BravaTixApiClient2) dispatcher.target).acceptConnection(endpointType, model).enqueue((retrofit2.Callback) new MultiPurposeTask(27, dispatcher, handler));
      }
      return true;
   }

   /**
    * Arguments go unchanged to ContactListBase, which throws IllegalArgumentException when
    * apiEndpoint or type is empty.
    */
   public ConnectionRequestsList(Activity activity, String title, String type, String subType, IContact contact, String apiEndpoint, int mode, ErrorCallback listener) {
      super(activity, title, type, subType, contact, apiEndpoint, mode, listener);
   }
}
