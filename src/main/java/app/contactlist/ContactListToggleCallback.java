/*
 * Single-method callback invoked with a boolean when a toggle changes.
 */
package app.contactlist;

public interface ContactListToggleCallback {
   void onToggle(boolean enabled);
}
