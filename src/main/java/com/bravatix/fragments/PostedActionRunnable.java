/*
 * Runnable that calls one of three searches on a ContactSearchFragment2 with its stored argument
 * and index, chosen by actionType: 0 searches in the selected contact's space, 1 calls
 * searchSharedContacts, and any other value calls searchIntouchUsers.
 */
package com.bravatix.fragments;

import com.bravatix.models.IContact;

public final class PostedActionRunnable implements Runnable {
   public final String argument;
   /**
    * Not set by the constructor, so callers assign it before run; otherwise it stays 0.
    */
   public int index;
   public final ContactSearchFragment2 target;
   public final int actionType;

   public PostedActionRunnable(ContactSearchFragment2 cs, String argument, int type) {
      this.actionType = type;
      this.target = cs;
      this.argument = argument;
   }

   @Override
   public final void run() {
      switch (this.actionType) {
         case 0:
            IContact selectedContact = this.target.selectedContact;
            // With no selected contact, type 0 does nothing.
            if (selectedContact != null) {
               this.target.searchInSpace(this.index, selectedContact.getUser_iuid(), this.argument);
            }
            break;
         case 1:
            this.target.searchSharedContacts(this.index, this.argument);
            break;
         default:
            this.target.searchIntouchUsers(this.index, this.argument);
            break;
      }
   }
}
