/*
 * Holds one row of the contact or call log list; rowType tells the adapter whether it is drawn as
 * a contact, header or footer, and sectionKey groups rows under headers.
 */
package app.calllog;

import android.net.Uri;

public final class ContactItem {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Neither constructor sets this; rows with the same non-empty key share one header that shows
     * the key.
     */
    public String sectionKey;
    public final String accountName;
    public final String contactId;
    public final String displayName;
    public final String phoneticName;
    public final Uri photoUri;
    public final String rawContactId;
    public final String lookupKey;
    public String rowType;
    public String organization;
    public String typeCode;
    public String lastContactedTime;

    public ContactItem(String accountName, String contactId, String displayName, String phonicName, Uri photoUri, String lookupKey, String rowType, String rawContactId, String organization) {
        this.accountName = accountName;
        this.contactId = contactId;
        this.displayName = displayName;
        this.phoneticName = phonicName;
        this.photoUri = photoUri;
        this.lookupKey = lookupKey;
        this.rowType = rowType;
        this.rawContactId = rawContactId;
        this.organization = organization;
    }

    /**
     * Call log form: rowType is fixed to contact_plank, which the adapter draws as a contact row,
     * and typeCode and lastContactedTime feed that row's call-type icon and date.
     */
    public ContactItem(Uri photoUri, String contactId, String displayName, String rawContactId, String organization, String typeCode, String lastContactedTime) {
        this.accountName = null;
        this.contactId = contactId;
        this.displayName = displayName;
        this.phoneticName = null;
        this.photoUri = photoUri;
        this.lookupKey = null;
        this.rowType = "contact_plank";
        this.rawContactId = rawContactId;
        this.organization = organization;
        this.typeCode = typeCode;
        this.lastContactedTime = lastContactedTime;
    }

    @Override
    public final String toString() {
        // A null accountName, as the second constructor leaves it, is concatenated as the text
        // null.
        return this.accountName + this.displayName;
    }
}
