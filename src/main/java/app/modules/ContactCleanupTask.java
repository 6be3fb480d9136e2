package app.modules;

import android.os.AsyncTask;

import app.search.ContactIndex;

import java.util.Collection;

/**
 * Background clean-up after contacts went away; kind 6 takes the search index (owner) and the
 * iContact ids (payload) and drops each id from the index.
 */
public final class ContactCleanupTask extends AsyncTask<Void, Void, Void> {

    private final Object owner;
    private final Object payload;
    private final int kind;

    public ContactCleanupTask(Object owner, Object payload, int kind) {
        this.owner = owner;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (kind == 6) {
            ContactIndex index = (ContactIndex) owner;
            for (Object iContactId : (Collection<?>) payload) {
                index.deleteContact((String) iContactId);
            }
        }
        return null;
    }
}
