/*
 * Holds one Lucene hit, created by SearchIndex.search with a docId and a context. loadFields
 * copies the stored fields into the string members once and marks them loaded. It reads them
 * either through the reader the caller supplies or through one it opens and closes itself.
 * toIContact then turns the loaded values into an IContact model.
 */
package app.search;

import android.content.Context;

import com.bravatix.models.IContact;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Name;
import com.bravatix.models.Organization;
import com.bravatix.models.Phone;
import com.bravatix.models.Photo;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;

public final class ContactDocument {
    /**
     * The id refers to the index as read at search time. loadFields(null) looks up the same id in
     * a newly opened reader.
     */
    public int docId;
    public Context context;
    /**
     * Set only after every field has been read. An exception leaves it false, so a later call
     * tries again.
     */
    public boolean loaded;
    public String iContactId;
    public String nameNotT9;
    public String organizationName;
    public String organizationTitle;
    public String mci;
    public String userIuid;
    public String appContext;
    public String emoji;
    public String photoUri;
    public String number1;
    public String number2;
    public String number3;

    public final void loadFields(IndexReader indexReader) {
        // Only a reader opened here is closed in finally; a reader passed in by the caller stays
        // open.
        IndexReader ownedReader = null;
        try {
            if (!loaded) {
                if (indexReader == null) {
                    // openReader returns null when the index cannot be opened. The exception that
                    // follows is caught below, and the document stays unloaded.
                    ownedReader = SearchIndex.openReader(context);
                    indexReader = ownedReader;
                }
                // Stored fields missing from the document come back as null.
                Document doc = indexReader.document(docId);
                iContactId = doc.get(ContactIndex.ID_FIELD);
                number1 = doc.get("number1");
                number2 = doc.get("number2");
                number3 = doc.get("number3");
                nameNotT9 = doc.get("name_not_t9");
                organizationName = doc.get("organization_name");
                organizationTitle = doc.get("organization_title");
                photoUri = doc.get("photo_uri");
                mci = doc.get("mci");
                userIuid = doc.get("user_iuid");
                appContext = doc.get("context");
                emoji = doc.get("emoji");
                loaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logError("error while loading data. data is not loaded.");
        } finally {
            if (ownedReader != null) {
                try {
                    ownedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final IContact toIContact() {
        // Without a prior successful loadFields, every value here is null and the contact gets no
        // phones.
        Name name = new Name(nameNotT9);
        IContact iContact = new IContact(name);
        iContact.setIcontact_id(iContactId);
        iContact.setOrganization(new Organization(organizationName, null, null, null, organizationTitle, null));
        iContact.setPhoto(new Photo(photoUri));
        iContact.setContext(appContext);
        iContact.setContext_emoji(emoji);
        iContact.setMci(mci);
        iContact.setUser_iuid(userIuid);
        // A single raw contact holds all of the phones, up to three.
        IRawContact irawContact = new IRawContact();
        ArrayList<Phone> phones = new ArrayList<>();
        // Null or empty numbers are skipped. For example, an empty number1 and a non-empty number2
        // give one phone, and has_number is true.
        if (!AppUtils.isNullOrEmpty(number1)) {
            phones.add(new Phone(number1));
            iContact.setHas_number(true);
        }
        if (!AppUtils.isNullOrEmpty(number2)) {
            phones.add(new Phone(number2));
            iContact.setHas_number(true);
        }
        if (!AppUtils.isNullOrEmpty(number3)) {
            phones.add(new Phone(number3));
            iContact.setHas_number(true);
        }
        irawContact.setPhones(phones);
        ArrayList<IRawContact> irawContacts = new ArrayList<>();
        irawContacts.add(irawContact);
        iContact.setIRawContacts(irawContacts);
        return iContact;
    }
}
