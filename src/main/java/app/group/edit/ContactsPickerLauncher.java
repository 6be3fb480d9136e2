/*
 * Stores the entered group name and photo URI on CreateGroupActivity, then opens the contacts
 * picker with a toolbar contact built from them. CreateGroupFragment calls launchPicker once the
 * name is valid, and the picker is started through the activity's resultLauncher.
 */
package app.group.edit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meltedex.CreateGroupActivity;
import com.bravatix.activities.ContactsPickerActivityV2;
import com.bravatix.models.ContactsPickerOptions;
import com.bravatix.models.IContact;
import com.bravatix.models.Name;
import com.bravatix.models.Photo;

public final class ContactsPickerLauncher implements OnGroupInfoEnteredListener {

    public final CreateGroupActivity activity;

    public ContactsPickerLauncher(CreateGroupActivity createGroupActivity) {
        this.activity = createGroupActivity;
    }

    public final void launchPicker(Uri uri, String str) {
        CreateGroupActivity createGroupActivity = this.activity;
        // The activity fields are written first because the toolbar contact is built from those
        // fields, not from the parameters.
        createGroupActivity.groupName = str;
        createGroupActivity.uri = uri;
        IContact contact = new IContact(new Name(createGroupActivity.groupName));
        // With no photo URI the toolbar contact carries only the name.
        if (createGroupActivity.uri != null) {
            contact.setPhoto(new Photo(createGroupActivity.uri, null));
        }
        // The picker shows in-app user contacts, local contacts and frequent contacts, with
        // network search and spaces results off; no select listener is set here.
        ContactsPickerOptions contactsPickerOptionsBuild = new ContactsPickerOptions.Builder().showIntouchUserContacts(true).showLocalContacts(true).showNetworkSearchContacts(false).showSpacesResults(false).setFrequentVisible(true).setiContactForToolbarInfo(contact).setContactsSelectListener(null).build();
        Activity rootActivity = createGroupActivity;
        int i = ContactsPickerActivityV2.DEFAULT_VALUE;
        Intent intent = new Intent(rootActivity, (Class<?>) ContactsPickerActivityV2.class);
        intent.putExtra("picker_options", contactsPickerOptionsBuild);
        // resultLauncher must already be registered on the activity, because launch delivers the
        // picker's result to its callback.
        createGroupActivity.resultLauncher.launch(intent);
    }
}
