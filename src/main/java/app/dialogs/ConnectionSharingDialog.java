/*
 * Dialog fragment for managing how a contact connection is shared: whether the contact book is
 * shared, in basic or search mode, and which local identity, if any, the contact sees. onCreate
 * builds a ConnectionStatusModel from the fragment arguments. onViewCreated binds the views, loads
 * local identities and finds the shared one or fetches it remotely, then draws state through
 * updateSharingModeView and updateSharedIdentityView before attaching listeners. The model is the
 * shared state: listeners such as SharingCheckedListener change it and call the update methods to
 * redraw. updateSharedIdentity sends a chosen identity to the server.
 */
package app.dialogs;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.bravatix.models.ConnectionStatusModel;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.models.Identity;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.ZoomOutPageTransformer;
import com.bravatix.views.IdentityViewPager;
import com.eltavik.helperclasses.AccountDataStore;
import com.bravatix.views.LinePageIndicator;

import app.api.ApiResponseCallback;
import app.background.work.DialogCallback;
import app.callbacks.CallbackDispatcher;
import app.callbacks3.LookupMode;
import app.chat.observers.TaskRunnable;
import app.chatdata.ChatCallDao;
import app.errors.ErrorConsumer;
import repository.AppGlobals;
import mainthread.MainThreadScheduler;
import schedulers.RxSchedulers;
import app.debug.listeners.DebugButtonClickListener;
import app.debug.listeners.DispatchingClickListener;
import app.identity.cache.IdentityRepository;
import app.identity.cache.IdentityRepository;
import app.network.ApiClientFactory;
import ui.DialogUtils;
import analytics.AnalyticsHelper;
import connection.api.ConnectionCallback;
import connection.api.MessageCallback;

import java.util.ArrayList;

import net.BravaTix.BravaTix;

public class ConnectionSharingDialog extends BaseDialogFragment {

    // Sharing modes that mean the contact book is not shared
    public static final NodeList excludedModes = new NodeList(1, (byte) 0);
    static {
        excludedModes.add("none");
        excludedModes.add("unshare");
    }

    public static ConnectionCallback connectionCallback;
    public static MessageCallback messageCallback;
    /**
     * Null only when onCreate received no arguments; onViewCreated then returns before binding
     * anything, so every view field stays null.
     */
    public ConnectionStatusModel connectionStatus;
    public AnalyticsHelper analytics;
    public IdentityViewPager identityPager;
    public ChatCallDao contactIdentityLoader;
    /**
     * Raw list of Identity objects from IdentityRepository; selectedIndex, updateSharedIdentity
     * and the switch listener all use positions in this list.
     */
    public ArrayList identities = new ArrayList<>();
    public View identityContainer;
    /**
     * Position in identities whose iuid equals the shared iuid, or -1 when none matched;
     * updateSharedIdentityView reads the label from this position.
     */
    public int selectedIndex = -1;
    /**
     * True while the shared identity is being fetched remotely; updateSharedIdentityView shows
     * flipper child 1 instead of 0 while it is set.
     */
    public boolean identityPending;
    public int pendingIndex = -1;
    public Switch identitySwitch;
    public TextView changeIdentityText;
    public TextView sharedIdentityText;
    public LinePageIndicator pageIndicator;
    public Switch networkSwitch;
    public ViewFlipper identityFlipper;
    public TextView statusText;
    public RadioGroup sharingModeGroup;
    public RadioButton basicModeButton;
    public RadioButton searchModeButton;
    public TextView firstLink;
    public TextView secondLink;

    /**
     * Redraws the identity section from connectionStatus. An empty or null shared iuid collapses
     * the section to the guest state; otherwise the section expands and shows the label found at
     * selectedIndex.
     */
    public final void updateSharedIdentityView() {
        if (AppUtils.isNullOrEmpty(this.connectionStatus.getSharedIdentityIuid())) {
            this.sharedIdentityText.setText(R.string.guest);
            // In the guest state the text gets a DebugButtonClickListener of kind 11; the other
            // branch removes it, so the label is not clickable.
            this.sharedIdentityText.setOnClickListener(new DebugButtonClickListener(11));
            final ConnectionSharingDialog dialog = ConnectionSharingDialog.this;
            final View view = dialog.identityContainer;
            final Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_contraction);
            // Nothing here hides the container; the AnimationFinishListener of kind 3 receives the
            // container and runs when the contraction ends.
            loadAnimation.setAnimationListener(new AnimationFinishListener(view, 3));
            view.startAnimation(loadAnimation);
            // setChecked fires the switch's change listener when the state changes and one is
            // attached; during onViewCreated none is attached yet.
            this.identitySwitch.setChecked(false);
            return;
        }
        this.sharedIdentityText.setOnClickListener(null);
        this.identitySwitch.setChecked(true);
        String s = null;
        try {
            // With selectedIndex still -1, meaning the identity was not found locally, get throws,
            // the exception is printed and s stays null.
            s = ((Identity) this.identities.get(this.selectedIndex)).getLabel();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final TextView sharedIdentityText = this.sharedIdentityText;
        final StringBuilder sb = new StringBuilder();
        sb.append(this.context.getString(R.string.guest_filename));
        sb.append(": ");
        String label;
        // Example: a label "Work" gives the guest_filename text, then ": Work"; a missing label
        // leaves only the prefix and ": ".
        if (AppUtils.isNullOrEmpty(s)) {
            label = "";
        }
        else {
            label = s;
        }
        sb.append(label);
        sharedIdentityText.setText((CharSequence)sb.toString());
        final ConnectionSharingDialog dialog = ConnectionSharingDialog.this;
        final View view = dialog.identityContainer;
        final Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_expansion);
        // The container has to be visible before the expansion animation
        // starts.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(loadAnimation);
        // Child 1 is shown while the remote fetch started in onViewCreated is pending, and child 0
        // otherwise.
        if (this.identityPending) {
            this.identityFlipper.setDisplayedChild(1);
            return;
        }
        this.identityFlipper.setDisplayedChild(0);
    }

    /**
     * A null or empty name hides the status line. Before onViewCreated binds
     * statusText this does nothing.
     */
    public final void setStatusMessage(final String s) {
        try {
            if (this.statusText != null) {
                if (!AppUtils.isNullOrEmpty(s)) {
                    final BravaTix instance = BravaTix.instance;
                    // The name fills the format argument of guest_will_be_notified_of_and_can and
                    // is then highlighted inside the formatted text.
                    final String string = instance.getString(R.string.guest_will_be_notified_of_and_can, new Object[] { s });
                    this.statusText.setText(AppUtils.highlightText(string, s));
                    this.statusText.setVisibility(View.VISIBLE);
                }
                else {
                    this.statusText.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Expected keys are the contact id, which is resolved through IContactsCache, plus
        // identity_iuid, action_button_text and contact_book_sharing_mode; an absent key is read
        // as null.
        final BaseBundle arguments = this.getArguments();
        if (arguments != null) {
            this.connectionStatus = new ConnectionStatusModel();
            final String string = arguments.getString(AppConstants.KEY_CONTACT_ID);
            this.connectionStatus.setIContact(IContactsCache.getInstance().get(string));
            this.connectionStatus.setSharedIdentityIuid(arguments.getString("identity_iuid"));
            this.connectionStatus.setActionButtonText(arguments.getString("action_button_text"));
            this.analytics = new AnalyticsHelper();
            this.connectionStatus.setNetworkSharingMode(arguments.getString("contact_book_sharing_mode"));
            try {
                this.connectionStatus.getActionButtonText();
                this.connectionStatus.getNetworkSharingMode();
                this.connectionStatus.getSharedIdentityIuid();
            }
            catch (NullPointerException ex) {
                ex.printStackTrace();
            }
            AnalyticsHelper.sendEvent("manage_connection_dialog", "dialog_shown", null, null);
        }
        else {
            // Without arguments the dialog reports an error and dismisses itself; connectionStatus
            // stays null, which makes onViewCreated return early.
            DialogUtils.showToast(context, Toast.LENGTH_LONG, context.getString(R.string.error_message_network_generic_cup));
            AppLogger.log("Error in fetching data.");
            this.dismiss();
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.dialog_connection_sharingview, viewGroup, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.connectionStatus == null) {
            return;
        }
        this.statusText = (TextView) view.findViewById(R.id.connection_status);
        this.sharingModeGroup = (RadioGroup) view.findViewById(R.id.network_sharing_mode_container);
        this.networkSwitch = (Switch) view.findViewById(R.id.network_switch);
        this.basicModeButton = (RadioButton) view.findViewById(R.id.basic_sharing_mode_button);
        this.searchModeButton = (RadioButton) view.findViewById(R.id.search_sharing_mode_button);
        this.firstLink = (TextView) view.findViewById(R.id.first_link);
        this.secondLink = (TextView) view.findViewById(R.id.second_link);
        this.changeIdentityText = (TextView) view.findViewById(R.id.select_identity_text);
        this.sharedIdentityText = (TextView) view.findViewById(R.id.shared_identity);
        this.identityContainer = view.findViewById(R.id.identity_selection_container);
        this.identityFlipper = (ViewFlipper) view.findViewById(R.id.identity_flipper);
        this.identitySwitch = (Switch) view.findViewById(R.id.identity_switch);
        this.identityPager = (IdentityViewPager) view.findViewById(R.id.identities_viewpager);
        this.identityPager.setPageTransformer(true, new ZoomOutPageTransformer());
        final IdentityRepository identityRepository = new IdentityRepository();
        try {
            // A failed load is printed and a null result is replaced by an empty list, so the loop
            // below can call size and get.
            this.identities = identityRepository.loadAllIdentities();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        if (this.identities == null) {
            this.identities = new ArrayList();
        }
        // Scans for the identity whose iuid equals the shared iuid. A null shared iuid makes
        // equals throw for each item; each throw is caught, and selectedIndex stays -1. If several
        // identities match, the last one wins and a task is posted for each match.
        for (int i = 0; i < this.identities.size(); i++) {
            try {
                final String iuid = ((Identity) this.identities.get(i)).getIuid();
                if (this.connectionStatus.getSharedIdentityIuid().equals(iuid)) {
                    this.selectedIndex = i;
                    AppLogger.log("shared identity is at position: " + i);
                    // TaskRunnable kind 17 is posted to the pager, so it runs later on the main
                    // thread rather than during this view setup.
                    this.identityPager.post(new TaskRunnable(17, this, view));
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The shared identity is not stored locally, so it is fetched
        if (!AppUtils.isNullOrEmpty(this.connectionStatus.getSharedIdentityIuid()) && this.selectedIndex == -1) {
            AppLogger.log("no identities found in DB with iuid : " + this.connectionStatus.getSharedIdentityIuid());
            try {
                final IdentityRepository repository = new IdentityRepository();
                // Set before the request and before updateSharedIdentityView runs below, so the
                // section first opens on flipper child 1; SharedIdentityCallback receives the
                // fetch result.
                this.identityPending = true;
                repository.refreshIdentities(this.connectionStatus.getSharedIdentityIuid(), new SharedIdentityCallback(this));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            if (this.connectionStatus != null && this.connectionStatus.getIContact() != null) {
                final IContact iContact = this.connectionStatus.getIContact();
                if (AppUtils.isNullOrEmpty(iContact.getNameForDisplay())) {
                    // With no display name, the status line shows the contact's iid at once. The
                    // contact is then looked up locally and remotely on the io scheduler, and the
                    // result is delivered on the main thread to DialogCallback kind 21, with
                    // errors going to ErrorConsumer kind 28.
                    this.setStatusMessage(iContact.getIid());
                    AppGlobals.getContact(iContact, LookupMode.LOCAL_AND_REMOTE).subscribeOn(RxSchedulers.io).observeOn(MainThreadScheduler.mainThread()).subscribe(new DialogCallback(this, 21), new ErrorConsumer(28));
                }
                else {
                    this.setStatusMessage(iContact.getNameForDisplay());
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Both update methods run before any change listener is attached, so their setChecked
        // calls set the initial switch states without firing the handlers.
        this.updateSharingModeView();
        this.updateSharedIdentityView();
        try {
            // ConnectionSettingsClickListener kinds used here are 0 and 1 for the two links, 2 for
            // cancel and 3 for the change-identity text.
            this.sharingModeGroup.setOnCheckedChangeListener(new UnitSelectionListener(this, 1));
            this.networkSwitch.setOnCheckedChangeListener(new ToggleChangeHandler(this, 1));
            this.firstLink.setOnClickListener(new ConnectionSettingsClickListener(this, 0));
            this.secondLink.setOnClickListener(new ConnectionSettingsClickListener(this, 1));
            final CallbackDispatcher callbackDispatcher = new CallbackDispatcher(this, 12);
            // A null contact makes this line throw after the listeners above are set; the separate
            // try blocks that follow keep the identity and button listeners from being skipped.
            this.contactIdentityLoader = new ChatCallDao(this.context, this.connectionStatus.getIContact(), "all", this.connectionStatus.getIContact().getIcontact_id(), callbackDispatcher, null);
        }
        catch (Exception ex) {
            AppLogger.log("something went wrong");
            AppLogger.log(ex.getMessage());
        }
        try {
            this.changeIdentityText.setOnClickListener(new ConnectionSettingsClickListener(this, 3));
            this.identitySwitch.setOnCheckedChangeListener(new ToggleChangeHandler(this, 0));
        }
        catch (Exception ex) {
            AppLogger.log("something went wrong");
            AppLogger.log(ex.getMessage());
        }
        try {
            final Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
            final Button doneButton = (Button) view.findViewById(R.id.done_button);
            final String actionButtonText = this.connectionStatus.getActionButtonText();
            // A null action text keeps the done label from the layout, and
            // DispatchingClickListener still receives that null.
            if (actionButtonText != null) {
                doneButton.setText((CharSequence)actionButtonText);
            }
            cancelButton.setOnClickListener(new ConnectionSettingsClickListener(this, 2));
            doneButton.setOnClickListener(new DispatchingClickListener(3, this, actionButtonText));
        }
        catch (Exception ex) {
            AppLogger.log("something went wrong");
            AppLogger.log(ex.getMessage());
        }
    }

    /**
     * Saves identity n as the shared identity on the server. An n outside the list leaves iuid
     * null, and the request is still sent with that null.
     */
    public final void updateSharedIdentity(final int n) {
        String iuid;
        try {
            iuid = ((Identity) this.identities.get(n)).getIuid();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            iuid = null;
        }
        try {
            // Offline, only a toast is shown and nothing is sent. Online, a client is built with
            // the stored sync token, a saving progress dialog is shown, and the request carrying
            // the connection's mci is queued. ApiResponseCallback receives this dialog and n; this
            // method does not close the progress dialog.
            if (DialogUtils.isNetworkAvailable(this.context)) {
                final FragmentActivity context = this.context;
                final BravaTixApiClient2 client = ApiClientFactory.createApiClient(context, AccountDataStore.getSyncToken(), false, false);
                DialogUtils.showProgressDialog(this.context, null, this.getString(R.string.saving), false);
                client.updateSharedIdentity(iuid, this.connectionStatus.getMci()).enqueue(new ApiResponseCallback(this, n, 2));
            }
            else {
                DialogUtils.showToast(this.context, Toast.LENGTH_LONG, this.context.getString(R.string.error_offline_try_again));
            }
        }
        catch (Exception ex) {
            AppLogger.log("something went wrong");
            AppLogger.log(ex.getMessage());
        }
    }

    /**
     * Redraws the contact-book section from the model's sharing mode. "S_BASIC", compared ignoring
     * case, opens the radio group with the basic button checked, and "search" opens it with the
     * search button checked. A null mode, "none" or "unshare" turns the switch off, clears the
     * group and plays the contraction. Any other value matches neither branch and leaves the views
     * untouched.
     */
    public final void updateSharingModeView() {
        final String networkSharingMode = this.connectionStatus.getNetworkSharingMode();
        if (networkSharingMode != null && !ConnectionSharingDialog.excludedModes.contains(networkSharingMode)) {
            if ("s_basic".equalsIgnoreCase(networkSharingMode)) {
                final View sharingModeGroup = this.sharingModeGroup;
                final Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_expansion);
                sharingModeGroup.setVisibility(View.VISIBLE);
                sharingModeGroup.startAnimation(loadAnimation);
                this.networkSwitch.setChecked(true);
                this.basicModeButton.setChecked(true);
                return;
            }
            if ("search".equalsIgnoreCase(networkSharingMode)) {
                final View sharingModeGroup = this.sharingModeGroup;
                final Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_expansion);
                sharingModeGroup.setVisibility(View.VISIBLE);
                sharingModeGroup.startAnimation(loadAnimation);
                this.networkSwitch.setChecked(true);
                this.searchModeButton.setChecked(true);
            }
        }
        else {
            this.networkSwitch.setChecked(false);
            this.sharingModeGroup.clearCheck();
            final View sharingModeGroup = this.sharingModeGroup;
            final Animation loadAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_contraction);
            // The group is not hidden here; AnimationFinishListener kind 2 receives it and runs
            // when the contraction ends.
            loadAnimation.setAnimationListener(new AnimationFinishListener(sharingModeGroup, 2));
            sharingModeGroup.startAnimation(loadAnimation);
        }
    }
}
