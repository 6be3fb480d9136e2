/*
 * Callback that hands one IContact to its implementer through a single method.
 */
package app.dialogs;

import com.bravatix.models.IContact;

public interface ContactCallback {
    void onContact(IContact contact);
}
