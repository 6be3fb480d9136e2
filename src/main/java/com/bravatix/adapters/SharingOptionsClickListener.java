/*
 * A click listener with two behaviours, chosen by kind. Kind 0 treats target as a ShareWithAdapter
 * and item as an IContact. It opens SharingOptionsDialog with the adapter's search query, its
 * source tag, the mode stored on the clicked view and the contact's display name. Any other kind
 * treats target as a ContactInfoCardFragment and item as a Note, and opens the note editor for
 * that note at the stored position.
 */
package com.bravatix.adapters;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.attachment.ProxyHandler;
import app.cards2.ContactInfoCardFragment;
import app.dialogs.SharingOptionsDialog;

import com.bravatix.activities.EditNoteActivity;
import com.bravatix.models.IContact;
import com.bravatix.models.Note;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;

public final class SharingOptionsClickListener implements View.OnClickListener {

  public final int kind;
  public final int position;
  public final Object item;
  public final Object target;

  public SharingOptionsClickListener(Object ctx, Object contact, int index, int kind) {
    this.kind = kind;
    this.target = ctx;
    this.item = contact;
    this.position = index;
  }


  @Override
  public void onClick(View view) {
    int viewPosition = position;
    Object itemVar = item;
    Object targetVar = target;
    String tag;
    switch (kind) {
      case 0:
        // The clicked view must carry a String under the tag_key_sharing_mode key; any other type
        // throws a ClassCastException here.
        tag = (String) view.getTag(R.string.tag_key_sharing_mode);
        String logTag = AppLogger.TAG;
        ShareWithAdapter adapter1 = (ShareWithAdapter) targetVar;
        String selection = adapter1.searchQuery;
        String sharingTag = adapter1.sourceTag;
        IContact contact = (IContact) itemVar;
        String contactName = contact.getNameForDisplay();
        String modeExtractedFromViewTagVar = (String) view.getTag(R.string.tag_key_sharing_mode);
        PresenterHolder communicationInstance = adapter1.callback;
        SharingOptionsDialog optionsDialog = new SharingOptionsDialog();
        Bundle bLoad = new Bundle();
        bLoad.putString("SharingOptionsDialog:sharingSelection", selection);
        bLoad.putString("SharingOptionsDialog:sharingWithId", sharingTag);
        bLoad.putString("SharingOptionsDialog:sharingMode", modeExtractedFromViewTagVar);
        bLoad.putString("SharingOptionsDialog:sharingName", contactName);
        // The callback holder cannot go into the Bundle, so it is stored in CacheManager under a
        // fresh key and only that key is passed in the arguments.
        String cubeKey = AppUtils.generateUniqueKey(); // key under which the callback is cached for the dialog
        CacheManager.getInstance();
        CacheManager.put(communicationInstance, cubeKey);
        bLoad.putString("SharingOptionsDialog:deleteSharinCallback", cubeKey);
        optionsDialog.setArguments(bLoad);

        optionsDialog.contact = contact;
        // The clicked view must be a TextView, because the dialog keeps it as its action button.
        optionsDialog.actionButton = (TextView) view;
        optionsDialog.actionClickListener = this;
        optionsDialog.show(adapter1.fragment.getChildFragmentManager(), "choose_tags");
        ProxyHandler proxyHandler = new ProxyHandler(this, 3);
        // Set after show(), which only commits a fragment transaction, so these values are in
        // place before the dialog builds its views.
        optionsDialog.position = viewPosition;
        optionsDialog.adapterHolder = proxyHandler;
        break;
      default:
        tag = AppLogger.TAG;
        ContactInfoCardFragment contactInfoCardFragment = (ContactInfoCardFragment) targetVar;
        EditNoteActivity.launchEditor(ContactInfoCardFragment.accessActivity(contactInfoCardFragment), contactInfoCardFragment, (Note) itemVar, viewPosition);
    }
  }
}
