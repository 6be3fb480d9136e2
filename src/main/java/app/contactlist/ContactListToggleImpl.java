/*
 * Reacts to a toggle on a picker section by unregistering the section's contact-update receiver.
 * Then, if the section has an endpoints listener, it resets the section's cache and refreshes,
 * with loading switched on and off around onDataChanged.
 */
package app.contactlist;

import app.sources.ErrorCallback;

import app.callbacks.DispatchReceiver;

public final class ContactListToggleImpl implements ContactListToggleCallback {
   public final ContactsPickerSection section;

   public ContactListToggleImpl(ContactsPickerSection section) {
      this.section = section;
   }

   @Override
   public final void onToggle(boolean enabled) {
      ContactsPickerSection section = this.section;
      DispatchReceiver receiver = section.contactUpdateReceiver;
      section.broadcastManager.unregisterReceiver(receiver);
      ErrorCallback loader = section.endpoints;
      if (loader != null) {
         section.resetCache();
         loader.onLoadingStateChanged(section.page, true);
         loader.onDataChanged();
         loader.onLoadingStateChanged(section.page, false);
      }
   }
}
