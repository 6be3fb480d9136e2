/*
 * Provides a paged contacts section for a card list. It runs a ContactListCardLoader to load data
 * and reports loading or failure through status. bindView fills each entry of documents by its
 * label, and clicks go to contact details, an options sheet or the contacts picker. fetchData and
 * reload share the page, callback and request fields; once isLoaded is true they answer through
 * callback.resetSection instead of loading again. resetCache clears that state so the next call
 * loads anew, and each contact-row click registers contactUpdateReceiver for contact-update
 * broadcasts.
 */
package app.contactlist;

import android.app.Activity;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.ClickDispatcher;
import app.callbacks.DispatchReceiver;
import app.cards2.CardApiEndpoints;
import app.dispatch4.TypedDispatcher;
import app.callbacks3.MultiCallback;
import app.cache.loader.ContactListCardLoader;
import app.jalvirix.ContactNavigator;
import app.sources.DocumentCallback;
import app.sources.ErrorCallback;
import app.sources.LoadMoreItem;

import com.fenvarix.BaseViewHolder;
import com.fenvarix.ContactCardView;
import com.fenvarix.ReportablePlankView;
import com.fenvarix.TextAndImageViewHolder;
import com.fenvarix.TextPairRow;
import com.bravatix.activities.ContactOptionsButtomSheetActivity;
import com.bravatix.activities.ContactsPickerActivityV2;
import com.bravatix.chat.chatfragment.ChatFragmentAction;
import com.bravatix.models.ContactsPickerOptions;
import com.bravatix.models.DataFetchStatus;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

/**
 * Card section listing contacts, with an add-contact plank and an empty view.
 */
public final class ContactsPickerSection implements LoadMoreItem {
    /**
     * Replaced by a new loader each time fetchData or reload starts a load; stays null before the
     * first one.
     */
    public ContactListCardLoader loader;
    /**
     * Last page given to fetchData or reload; it is repeated to the callback while a request is
     * outstanding.
     */
    public int page;
    public DocumentCallback callback;
    /**
     * Raw list; bindView and onItemClick cast every element they read to ContactContainer.
     */
    public ArrayList documents = new ArrayList<>();
    public int startIndex = 0;
    /**
     * When true, fetchData and reload skip the loader and answer with resetSection right away.
     */
    public boolean isLoaded = false;
    /**
     * -1 means no request is outstanding. fetchData and reload only start work when this is -1 or
     * complete is true.
     */
    public int pendingRequest = -1;
    /**
     * Set back to -1 by resetCache and by reload before it starts a load.
     */
    public int mBoundIndex = -1;
    /**
     * Set to true by the constructor and passed to every loader this section creates.
     */
    public boolean useCache = false;
    public boolean refreshCard = false;
    /**
     * When true, fetchData and reload start work even while pendingRequest is not -1.
     */
    public boolean complete = false;
    /**
     * Value reported by getCount, except while status shows loading or failure.
     */
    public int count = 0;
    /** Row type of the contact rows: 0, or 21 for the last row of the last page. */
    public int viewType = 0;
    /** Adds the add-contact plank on the first page. */
    public boolean showAddContact = false;
    /**
     * When true, a plank_role click opens the options bottom sheet instead of the contact details.
     */
    public boolean optionsEnabled = false;
    /** Optional action for empty card state message click. */
    public boolean showEmptyRoleAction = false;
    /**
     * Shared load state: set to loading before each load and by refresh, read by getCount and
     * shown by the status row at position -2.
     */
    public final DataFetchStatus status = new DataFetchStatus();
    /**
     * Handed to every loader this section creates, together with errorListener.
     */
    public final ChatFragmentAction reloadListener = new ChatFragmentAction(this, 10);
    public final MultiCallback errorListener = new MultiCallback(this, 16);
    /**
     * Holder and position of the last plank_root or plank_role click.
     */
    public BaseViewHolder clickedHolder = null;
    public int clickedPosition = -1;
    public final LocalBroadcastManager broadcastManager;
    /**
     * Registered for "broadcast_remote_iContact_updated" on each contact-row click.
     */
    public final DispatchReceiver contactUpdateReceiver;
    public final Activity activity;
    public final String apiEndpoint;
    public final String type;
    public final String subType;
    public final IContact contact;
    /**
     * Receives onDataChanged from refresh; the CardApiEndpoints passed in is held through its
     * ErrorCallback type.
     */
    public final ErrorCallback endpoints;
    /**
     * Used as the title of the empty view.
     */
    public String title;

    /**
     * Throws IllegalArgumentException when apiEndpoint or subType is empty. type is always
     * "contacts", the start index is 0 and the title comes from section_contacts_title.
     */
    public ContactsPickerSection(Activity activity, String subType, IContact iContact, String apiEndpoint, CardApiEndpoints apiEndpoints) {
        this.broadcastManager = LocalBroadcastManager.getInstance(activity);
        contactUpdateReceiver = new DispatchReceiver(this, 13);

        if (AppUtils.isEmpty(apiEndpoint))
            throw new IllegalArgumentException("Api endpoint cannot be left empty");
        if (AppUtils.isEmpty("contacts"))
            throw new IllegalArgumentException("Type cannot be left empty");
        if (AppUtils.isEmpty(subType))
            throw new IllegalArgumentException("Sub type cannot be left empty");

        this.activity = activity;
        this.apiEndpoint = apiEndpoint;
        this.type = "contacts";
        this.subType = subType;
        this.contact = iContact;
        this.startIndex = 0;
        this.endpoints = apiEndpoints;
        this.title = activity.getString(R.string.section_contacts_title);
        // Loaders read from the cache and do not force a refresh unless these flags are changed
        // later.
        this.useCache = true;
        this.refreshCard = false;
    }

    /**
     * Drops the loader's cache and clears request, bound and loaded state. The next fetchData or
     * reload then fetches again instead of completing at once.
     */
    public void resetCache() {
        // The loader is null until the first fetchData or reload, so there may be no cache to drop
        // yet.
        if (loader != null) {
            loader.invalidateCache();
        }
        pendingRequest = -1;
        mBoundIndex = -1;
        isLoaded = false;
    }

    /**
     * The picker offers local contacts only, plus a plank for an unsaved contact. The selected
     * contacts go to a ContactsSelectCallback bound to this section.
     */
    public void openPicker() {
        ContactsPickerOptions options = new ContactsPickerOptions.Builder()
                .showLocalContacts(true)
                .showIntouchUserContacts(false)
                .showNetworkSearchContacts(false)
                .setAddUnsavedContactPlank(true)
                .setUnsavedPlankHeader(activity.getString(R.string.picker_unsaved_header))
                .setUnsavedPlankSubHeader(activity.getString(R.string.picker_unsaved_subheader))
                .setiContactForToolbarInfo(contact)
                .setContactsSelectListener(new ContactsSelectCallback(this, 1))
                .build();

        ContactsPickerActivityV2.launch(options, activity, null, -1);
    }

    @Override
    public int getCount() {
        // Returns -1 while loading or after a failure whatever count holds; for example, after a
        // failed load with count 5 this still returns -1.
        if (status.isDataFailure() || status.isDataLoading()) {
            return -1;
        } else {
            return count;
        }
    }

    @Override
    public int getViewTypeCount() {
        // bindView chooses what to fill by each row's label and the holder's class, not by view
        // type.
        return 1;
    }

    @Override
    public void bindView(BaseViewHolder holder, int position) {
        try {
            // Position -2 is the loading/failure status row
            if (position == -2) {
                holder.fillData(status);
                return;
            }

            // Every element of documents must be a ContactContainer. Any other type throws here
            // and the row stays unfilled.
            ContactContainer o = (ContactContainer) documents.get(position);
            // This local holds the row's label string, which picks the branch below; an unknown
            // label leaves the holder untouched.
            String viewType = o.label;

            if ("add_contact_plank".equalsIgnoreCase(viewType)) {
                // Each branch fills the holder only when it has the matching class; any other
                // holder is skipped without error.
                if (holder instanceof TextAndImageViewHolder) {
                    TextAndImageViewHolder textAndImageViewHolder = (TextAndImageViewHolder) holder;
                    textAndImageViewHolder.fillData(BravaTix.instance.getString(R.string.add_contact_label), R.drawable.ic_add_person);
                }
            } else if ("header_plank".equalsIgnoreCase(viewType)) {
                if (holder instanceof TextPairRow) {
                    // The count text comes from getCount, so it reads "12" for 12 contacts but
                    // "-1" while loading or after a failure.
                    holder.fillData(new Object[]{new String[]{"Contacts", "" + getCount()}});
                }
            } else if ("contact_plank".equalsIgnoreCase(viewType)) {
                if (holder instanceof ContactCardView) {
                    holder.fillData(o.contact, Boolean.FALSE);
                }
            } else if ("empty_viewt_plank".equalsIgnoreCase(viewType)) {
                if (holder instanceof ReportablePlankView) {
                    // The empty view gets a click action only when showEmptyRoleAction is set;
                    // otherwise it is passed null.
                    ClickDispatcher action = this.showEmptyRoleAction ? new ClickDispatcher(this, 28) : null;
                    EmptyViewModel emptyViewModel = new EmptyViewModel(title, R.drawable.ic_contacts_empty, activity.getString(R.string.add_contact_label), action, false);
                    holder.fillData(emptyViewModel);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Errors are printed, not rethrown, so a bad position or element leaves the row as it
            // was.
            e.printStackTrace();
            AppUtils.logWarning("ArrayIndexOutOfBoundsException");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemClick(BaseViewHolder holder, final View v, final int position) {
        final Activity mActivity = activity;

        // The three handled ids return true even when the action inside fails; any other id
        // returns false.
        switch (v.getId()) {
            case R.id.plank_root:
                try {
                    // The receiver is registered again on each click, before the details screen
                    // opens.
                    broadcastManager.registerReceiver(contactUpdateReceiver, new IntentFilter("broadcast_remote_iContact_updated"));
                    // Stored before the cast below, so they are set even when the element is not a
                    // ContactContainer.
                    clickedPosition = position;
                    clickedHolder = holder;
                    final IContact clickedContact = ((ContactContainer) documents.get(position)).contact;
                    if (clickedContact != null) {
                        mActivity.startActivity(ContactNavigator.createDetailsIntent(mActivity, clickedContact, true));
                    } else {
                        AppUtils.logWarning("IContact is null.");
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.plank_role:
                try {
                    broadcastManager.registerReceiver(contactUpdateReceiver, new IntentFilter("broadcast_remote_iContact_updated"));
                    clickedPosition = position;
                    clickedHolder = holder;
                    // Without options this id falls back to the same details screen as plank_root.
                    if (optionsEnabled) {
                        ContactOptionsButtomSheetActivity.launchSheet(mActivity, apiEndpoint, ((ContactContainer) documents.get(position)).contact, this);
                    } else {
                        final IContact clickedContact = ((ContactContainer) documents.get(position)).contact;
                        if (clickedContact != null) {
                            mActivity.startActivity(ContactNavigator.createDetailsIntent(mActivity, clickedContact, true));
                        } else {
                            AppUtils.logWarning("IContact is null.");
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.root_view: //clicking add contact plank
                // Opens the picker without reading the row, so position is not used here.
                openPicker();
                return true;
        }
        return false;
    }

    public boolean hasHeader() {
        // Always true, even though getHeaderText returns null.
        return true;
    }

    @Override
    public String getHeaderText() {
        return null;
    }

    @Override
    public void fetchData(int page, int limit, DocumentCallback callback) {
        // Starts work only when no request is pending or the section is complete. For example, a
        // call for page 2 while pendingRequest is 0 and complete is false answers resetSection
        // with the earlier stored page.
        if (complete || pendingRequest == -1) {
            this.page = page;
            this.callback = callback;
            // A loaded section answers at once without creating a loader.
            if (isLoaded) {
                callback.resetSection(page);
            } else {
                // status goes to loading before the loader runs, so getCount returns -1 from here
                // on.
                this.status.setDataLoading();
                (this.loader = new ContactListCardLoader(type, subType, apiEndpoint, pendingRequest, errorListener, errorListener, reloadListener, useCache, refreshCard)).run();
            }
        } else {
            callback.resetSection(this.page); // Repeat the same page
        }
    }

    public void reload(int page, int limit, DocumentCallback callback) {
        // Unlike fetchData, this clears mBoundIndex and pendingRequest first.
        if (complete || pendingRequest == -1) {
            this.page = page;
            this.callback = callback;
            // Both are cleared only after the guard above has passed.
            mBoundIndex = -1;
            pendingRequest = -1;
            if (isLoaded) {
                callback.resetSection(page);
            } else {
                // pendingRequest was just set to -1, so the loader here always receives -1.
                this.status.setDataLoading();
                (this.loader = new ContactListCardLoader(type, subType, apiEndpoint, pendingRequest, errorListener, errorListener, reloadListener, useCache, refreshCard)).run();
            }
        } else {
            callback.resetSection(this.page);
        }
    }

    public void refresh() {
        // Marking the status loading makes getCount return -1 before the owner is told the data
        // changed.
        status.setDataLoading();
        endpoints.onDataChanged();
    }
}
