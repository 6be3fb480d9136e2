/*
 * Single-row section that shows an add-members entry and opens the contact picker when it is
 * tapped. fetchData delivers that one CardListItem synchronously to the callback, getCount is
 * fixed at 1, and bindView fills only TextAndImageViewHolder rows with the add-members text and
 * icon. The tap builds picker options that turn on two contact sources, turn off network search
 * and spaces results, add an unsaved-contact plank and show this contact in the toolbar.
 */
package app.contactlist;

import android.app.Activity;
import android.view.View;

import app.cardlist.CardListItem;

import app.cards2.SectionedContactListCardFragment;

import com.fenvarix.BaseViewHolder;
import com.fenvarix.TextAndImageViewHolder;
import com.bravatix.activities.ContactsPickerActivityV2;
import com.bravatix.models.ContactsPickerOptions;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;
import java.util.HashSet;

import app.sources.DocumentCallback;
import app.sources.ErrorCallback;
import app.sources.LoadMoreItem;
import net.BravaTix.R;

public final class ContactPickerListener implements LoadMoreItem {
   public HashSet selectedIds;
   public final IContact contact;
   public final Activity activity;
   public final ErrorCallback listener;

   public ContactPickerListener(Activity activity, IContact contact, SectionedContactListCardFragment listener) {
      // A null contact is rejected at construction, since it is later passed to the picker for
      // toolbar info.
      if (contact == null) {
         throw new IllegalArgumentException("IContact cant be null here");
      }
      this.contact = contact;
      this.activity = activity;
      this.listener = listener;
   }

   @Override
   public final boolean onItemClick(BaseViewHolder holder, View view, int position) {
      String tag = AppLogger.tag;
      // Only taps on root_view open the picker; all other ids return false.
      if (view.getId() == R.id.root_view) {
         ContactsPickerOptions.Builder builder = new ContactsPickerOptions.Builder().showIntouchUserContacts(true)
               .showLocalContacts(true).showNetworkSearchContacts(false).setAddUnsavedContactPlank(true);
         Activity activity = this.activity;
         // Selections come back through a ContactsSelectCallback built with this listener and 0.
         ContactsPickerActivityV2.launch(builder.setUnsavedPlankHeader(activity.getString(R.string.picker_unsaved_header)).showSpacesResults(false)
               .setUnsavedPlankSubHeader(activity.getString(R.string.picker_unsaved_subheader)).setiContactForToolbarInfo(this.contact)
               .setContactsSelectListener(new ContactsSelectCallback(this, 0)).build(), activity, null, -1);
         return true;
      }
      return false;
   }

   @Override
   public final int getCount() {
      return 1;
   }

   @Override
   public final String getHeaderText() {
      return null;
   }

   @Override
   public final void fetchData(int page, int startIndex, DocumentCallback callback) {
      ArrayList items = new ArrayList<>();
      // The item is built with 0 and 3, the requested page and this section.
      items.add(new CardListItem(0, 3, page, this));
      // With a null callback nothing is delivered and no error is raised.
      if (callback != null) {
         String tag = AppLogger.tag;
         callback.updateSection(page, items, true, true);
      }
   }

   @Override
   public final int getViewTypeCount() {
      return 1;
   }

   @Override
   public final void bindView(BaseViewHolder holder, int position) {
      if (holder instanceof TextAndImageViewHolder) {
         String tag = AppLogger.tag;
         ((TextAndImageViewHolder) holder).fillData(activity.getString(R.string.add_members), R.drawable.ic_add_person);
      }
   }
}
