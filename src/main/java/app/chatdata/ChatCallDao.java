package app.chatdata;

import androidx.fragment.app.FragmentActivity;

import com.bravatix.fragments.SharingFragment;
import com.bravatix.models.IContact;
import com.bravatix.restapi.BravaTixApiClient;
import com.eltavik.helperclasses.AccountDataStore;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import com.bravatix.adapters.PresenterHolder;
import app.network.ApiClientFactory;
import app.sharing.SharingCallback;

/**
 * The sharing of one contact with one target, as chosen in SharingOptionsDialog or in the network
 * switch of ConnectionSharingDialog: sharingSelection ("all", "tag" or "icontact") picks the
 * endpoint and sharingWithId the list or contact. The result goes to resultCallback: an
 * ElementDispatcher whose fragment is the SharingOptionsDialog, or a SharingModeListener.
 * FeatureCardsFragment uses the no-arg form only as a holder of its service (target), itself
 * (database) and its activity (callback).
 */
public final class ChatCallDao {
    public final FragmentActivity activity;
    public final IContact contact;
    public final String sharingSelection;
    public final String sharingWithId;
    public final Object resultCallback;
    public final PresenterHolder adapter;
    public final Object client;
    public Object target;
    public Object database;
    public WeakReference<Object> callback;

    public ChatCallDao() {
        this.activity = null;
        this.contact = null;
        this.sharingSelection = null;
        this.sharingWithId = null;
        this.resultCallback = null;
        this.adapter = null;
        this.client = null;
    }

    public ChatCallDao(FragmentActivity activity, IContact contact, String sharingSelection, String sharingWithId,
                       Object resultCallback, PresenterHolder adapter) {
        this.activity = activity;
        this.contact = contact;
        this.sharingSelection = sharingSelection;
        this.sharingWithId = sharingWithId;
        this.resultCallback = resultCallback;
        this.adapter = adapter;
        this.client = ApiClientFactory.createApiClient(activity, AccountDataStore.getSyncToken());
    }

    public final void shareBasicInfo() {
        share("s_basic", new SharingCallback(this, 0));
    }

    public final void shareSearchInfo() {
        share("search", new SharingCallback(this, 1));
    }

    /** The network switch was turned off: the contact is no longer shared. */
    public final void load() {
        unshareContact();
    }

    public final void unshareContact() {
        BravaTixApiClient api = (BravaTixApiClient) client;
        SharingCallback callback = new SharingCallback(this, 4);
        String mci = contact.getMci();
        if ("all".equalsIgnoreCase(sharingSelection)) {
            api.deleteSharingAll(mci, callback);
        } else if ("tag".equalsIgnoreCase(sharingSelection)) {
            api.deleteSharingList(sharingWithId, mci, callback);
        } else if ("icontact".equalsIgnoreCase(sharingSelection)) {
            api.deleteSharingIContact(sharingWithId, mci, callback);
        }
    }

    private void share(String mode, SharingCallback callback) {
        HashSet<IContact> contacts = new HashSet<>();
        contacts.add(contact);
        JsonObject request = SharingFragment.buildShareJson(null, contacts, mode);
        BravaTixApiClient api = (BravaTixApiClient) client;
        if ("all".equalsIgnoreCase(sharingSelection)) {
            api.createSharingAll(request, callback);
        } else if ("tag".equalsIgnoreCase(sharingSelection)) {
            api.createSharingList(sharingWithId, request, callback);
        } else if ("icontact".equalsIgnoreCase(sharingSelection)) {
            api.createSharingIContact(sharingWithId, request, callback);
        }
    }
}
