/*
 * Pairs a contact with a label string; both references are set once.
 */
package app.contactlist;

import com.bravatix.models.IContact;

public final class ContactContainer {
   public final IContact contact;
   public final String label;

   public ContactContainer(IContact contact, String label) {
      this.contact = contact;
      this.label = label;
   }
}
