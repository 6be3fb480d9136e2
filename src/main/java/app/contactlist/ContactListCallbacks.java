/*
 * Callbacks from the role screen that ContactListBase opens for one row. Each outcome except
 * denial refreshes through the list's listener, with onDataChanged placed between loading switched
 * on and off; denial opens the row's contact instead. count and position carry the same value as
 * created there.
 */
package app.contactlist;

import com.bravatix.activities.ContactPermissionListener;
import com.bravatix.models.ContactPermissionModel;
import com.bravatix.models.IContact;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;

import app.jalvirix.ContactNavigator;

public final class ContactListCallbacks implements ContactPermissionListener {
   public final ContactListBase list;
   public final int count;
   public final int position;

   public ContactListCallbacks(ContactListBase list, int count, int position) {
      this.list = list;
      this.count = count;
      this.position = position;
   }

   @Override
   public final void onGranted() {
      ContactListBase list = this.list;
      list.listener.onLoadingStateChanged(list.page, true);
      list.listener.onDataChanged();
      list.listener.onLoadingStateChanged(list.page, false);
   }

   @Override
   public final void onDenied() {
      ContactListBase list = this.list;
      IContact contact = (IContact) list.items.get(position);
      int launchMode = NextGenContactDetailsView.launchMode;
      ContactNavigator.openContactSimple(list.activity, contact, false);
   }

   @Override
   public final void onCancel() {
      ContactListBase list = this.list;
      list.listener.onLoadingStateChanged(list.page, true);
      // The row at index count is removed first. The self-contact check below then reads items at
      // position, and any failure there, such as an index past the end, is printed and ignored.
      list.listener.removeItem(list.page, count);
      list.listener.onDataChanged();
      list.listener.onLoadingStateChanged(list.page, false);
      try {
         // When the row is the user's own contact, the hosting activity is closed.
         if (((IContact) list.items.get(position)).isSelfContact()) {
            list.activity.finish();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public final void onPermissionUpdated(ContactPermissionModel model) {
      ContactListBase list = this.list;
      list.listener.onLoadingStateChanged(list.page, true);
      // A null model leaves the owner contact's permissions as they were; the refresh happens
      // either way.
      if (model != null) {
         list.contact.setContactPermissionsModel(model);
      }
      list.listener.onDataChanged();
      list.listener.onLoadingStateChanged(list.page, false);
   }
}
