package com.bravatix.models;

import android.content.Context;

import com.bravatix.utils.GsonProvider;
import com.google.gson.Gson;

import java.util.List;

import app.feed.query.CallLogDao;
import app.feed.query.DatabaseProvider;

/**
 * Keeps the activity (call) logs in step with the contacts: after a save the logs of a contact's
 * id and numbers are pointed at it with its name and photo; after a delete (unlink) its id and
 * name are cleared from them and the numbers stay.
 */
public final class ActivityLogsUpdater {

    private final Context context;

    public ActivityLogsUpdater(Context context) {
        this.context = context;
    }

    public void updateActivityLogs(List<IContact> contacts, boolean unlink) {
        for (IContact contact : contacts) {
            if (contact != null) {
                updateLogsForContact(contact.getIcontact_id(), contact, unlink, null);
            }
        }
    }

    /** gson may be null: the app's shared one is used then. */
    public void updateLogsForContact(String iContactId, IContact contact, boolean unlink, Gson gson) {
        CallLogDao dao = DatabaseProvider.getOrCreateAppDatabase(context).getLocationDao();
        Gson g = gson != null ? gson : GsonProvider.getGson();
        ActivityLogsDb.updateWithWhomIContactByWithWhomIContactId(iContactId, iContactId, dao, contact, unlink, g);
        if (!unlink && contact.getPhoneNumbers() != null) {
            for (Phone phone : contact.getPhoneNumbers()) {
                if (phone.getPhoneNumber() != null) {
                    ActivityLogsDb.updateWithWhomIContactByWithWhomPhoneNumber(phone.getPhoneNumber(), iContactId, dao, contact, false, g);
                }
            }
        }
    }
}
