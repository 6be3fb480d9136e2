package app.chatdata;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bravatix.fragments.SharingFragment;
import com.bravatix.models.FeatureCard;
import com.bravatix.models.IContact;
import com.bravatix.models.Identity;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.restapi.BravaTixApiClient;
import com.eltavik.helperclasses.AccountDataStore;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import com.bravatix.adapters.PresenterHolder;
import app.cards.AddFeatureObserver;
import app.cards.AllCardsObserver;
import app.network.ApiClientFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ui.DialogUtils;
import app.sharing.SharingCallback;

/**
 * The sharing of one contact with one target, as chosen in SharingOptionsDialog or in the network
 * switch of ConnectionSharingDialog: sharingSelection ("all", "tag" or "icontact") picks the
 * endpoint and sharingWithId the list or contact. The result goes to resultCallback: an
 * ElementDispatcher whose fragment is the SharingOptionsDialog, or a SharingModeListener.
 * The no-arg form is the feature-cards screen's presenter: target is its BravaTixApiClient2,
 * database (shown as view to the observers) the FeatureCardsFragment, callback its activity; it
 * loads the cards that can be added for a contact or identity (AllCardsObserver keeps the page's
 * cards, last-page flag and last index in converter, listConverter and tag) and adds one
 * (AddFeatureObserver keeps it in featureCard).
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
    public Object view;
    public Object featureCard;
    public Object converter;
    public Object listConverter;
    public Object tag;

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

    /** Loads page of the cards a "users" / "contacts" / "identities" owner (id) can add. */
    public final void loadAvailableCards(int page, String type, String id, String cardKey) {
        view = database;
        ((BravaTixApiClient2) target).getAvailableCards(type, id, page, cardKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AllCardsObserver(this, page));
    }

    public final void addContactCard(FeatureCard card, IContact contact) {
        boolean user = contact.getMci() != null && !contact.getMci().isEmpty();
        addCard(card, user ? "users" : "contacts", user ? contact.getMci() : contact.getIcontact_id(), 0);
    }

    public final void addIdentityCard(FeatureCard card, Identity identity) {
        addCard(card, "identities", identity.getIuid(), 1);
    }

    private void addCard(FeatureCard card, String type, String id, int kind) {
        view = database;
        Object activity = callback != null ? callback.get() : null;
        DialogUtils.showProgressDialog((Context) activity, null, "Adding card...", false);
        ((BravaTixApiClient2) target).addFeatureCard(type, id, card)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AddFeatureObserver(this, kind));
    }
}
