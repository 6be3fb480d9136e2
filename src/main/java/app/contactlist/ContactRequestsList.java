/*
 * Contact-list section that replaces the base loader with a direct call to the reacted-contacts
 * endpoint. fetchData and reload record the paging state, set loadStatus to loading and call
 * fetchReactedContacts. reload also resets startIndex to 0 and requestedId to -1 first. Taps are
 * ignored, and bindView binds any in-range item as an IContact.
 */
package app.contactlist;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.location.CallbackHandler;

import com.fenvarix.BaseViewHolder;
import com.bravatix.models.IContact;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;

import app.sources.DocumentCallback;
import app.sources.ErrorCallback;

import net.BravaTix.BravaTix;

import app.network.ApiClientFactory;

/**
 * Lists contacts who reacted to notice noticeId, 20 per request, through
 * getContactsWhoReactedToNotice. Results go to callbackHandler, not to the base loader.
 */
public final class ContactRequestsList extends ContactListBase {
   public String endpointType;
   public String noticeId;
   public CallbackHandler callbackHandler;
   public boolean useCustomEndpoint;

   /**
    * noticeId, endpointType and callbackHandler are used as they stand, so set them before any
    * load or reload.
    */
   public final void fetchReactedContacts() {
      Context context = AccountDataStore.instance.context;
      String syncToken = AccountDataStore.getSyncToken();
      // A new client is built on each fetch from the current sync token.
      BravaTixApiClient2 client = ApiClientFactory.createApiClient(BravaTix.instance, syncToken, false, false);
      String tag = AppLogger.tag;
      // requestedId and hasNext are sent as they stand; this class changes requestedId only in
      // reload.
      int requestedId = this.requestedId;
      if (loadedFirstPage) {
         String value = AppConstants.defaultValue;
      }
      boolean hasNext = this.hasNext;
      // Page size is fixed at 20. callbackHandler is cast to retrofit2.Callback, so it must
      // implement that interface or the cast throws.
      client.getContactsWhoReactedToNotice(noticeId, requestedId, 20, endpointType, false, hasNext).enqueue((retrofit2.Callback) callbackHandler);
   }

   @Override
   public final boolean onItemClick(BaseViewHolder holder, View view, int position) {
      // Returning false for every tap leaves all clicks unhandled by this list.
      return false;
   }

   @Override
   public final void fetchData(int page, int startIndex, DocumentCallback callback) {
      String tag = AppLogger.tag;
      this.page = page;
      this.startIndex = startIndex;
      this.callback = callback;
      loadStatus.setDataLoading();
      fetchReactedContacts();
   }

   public final void reload(int page, int pageSize, DocumentCallback callback) {
      String tag = AppLogger.tag;
      this.page = page;
      startIndex = 0;
      this.callback = callback;
      loadStatus.setDataLoading();
      // requestedId is reset before the fetch so the request starts from -1.
      requestedId = -1;
      fetchReactedContacts();
   }

   @Override
   public final void bindView(BaseViewHolder holder, int position) {
      String tag = AppLogger.tag;
      if (position == -2) {
         holder.fillData(loadStatus);
      } else {
         ArrayList items = this.items;
         // Unlike the base class, items need not be IGroupContact, but an item that is not an
         // IContact fails the cast.
         if (!AppUtils.isEmptyList(items) && position < items.size()) {
            holder.fillData((IContact) items.get(position));
         }
      }
   }

   public ContactRequestsList(Activity activity, String title, String type, String subType, IContact contact, String apiEndpoint, int mode, ErrorCallback listener) {
      // The base checks still apply: apiEndpoint and type must be non-empty, though the
      // reacted-contacts request sends neither.
      super(activity, title, type, subType, contact, apiEndpoint, mode, listener);
   }
}
