/*
 * Shows a contact's location as a card. For a group contact, loadData embeds a location pager
 * fragment. For a single contact, it shows a map once location permissions are held, and a
 * permission-request card otherwise. While the card is resumed, loadLocationData fetches all
 * locations off the main thread into an observer, and a refresh task is posted ten seconds later;
 * onPause cancels that task. Between onStart and onStop an event-bus subscription listens for MQTT
 * payloads. View-bound fields are set in onViewCreated and released in onDestroyView, so the
 * methods that use apiClient or mapContainer depend on that order.
 */
package app.cards2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.fenvarix.PresenterCardView;
import com.bravatix.R;
import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.models.AskPermissionCard;
import com.bravatix.models.Card;
import com.bravatix.models.IContact;
import com.bravatix.models.Location;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils2;
import app.dispatch6.CallbackDispatcher;

import app.background.work.ApiCallbackObserver;
import app.cache.loader.PinnedLocationCache;
import app.chat.observers.MqttEventPayload;
import app.chat.observers.RxEventBus;
import app.sytenia.TaskRunner;
import app.location.AllLocationOption;
import app.location.LocationFragment;
import app.location.LocationMarkers;
import app.network.ApiClientManager;
import app.videocompression.ErrorLogger;
import mainthread.MainThreadScheduler;
import schedulers.RxSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class LocationCardFragment extends BaseCardFragment {
    /**
     * Created in onStart and disposed in onStop. It stays null until the first start.
     */
    public Disposable _subscription;
    public View mapContainer;
    public LocationFragment pagerHolder;
    public final Handler localHandler = new Handler();
    /**
     * Posts locationRefreshTask on the main looper ten seconds after each resume. onPause removes
     * the task, so it cannot fire while the card is paused.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final TaskRunner locationRefreshTask = new TaskRunner(this, 13);
    /**
     * Assigned in onViewCreated. fetchLocation dereferences it, so it must run after the view
     * exists.
     */
    public BravaTixApiClient2 apiClient;
    public String groupId;
    public Location location;
    public Marker presenter;
    public GoogleMap locationLoader;
    /**
     * Built in onViewCreated with the contact current at that moment. Its disposables are disposed
     * in onDestroyView.
     */
    public PinnedLocationCache locationBinding = null;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public LocationCardFragment() {
        mLabelDisplay = "Location";
    }

    /**
     * With no contact it only logs. Otherwise it switches the card to its loading state before
     * enqueuing the location request for the contact's mci, with the response handled by
     * CallbackAdapter mode 0.
     */
    public static void fetchLocation(LocationCardFragment fragment) {
        if (fragment.mIContact == null) {
            AppLogger.log("mIContact is null, retru");
        } else {
            fragment.setStateMoreDataLoading();
            fragment.apiClient.getLocation(fragment.mIContact.getMci()).enqueue((retrofit2.Callback) new CallbackAdapter(fragment, 0));
        }
    }

    /**
     * All three accessors return the same mActivity field of the base card.
     */
    public static Activity activityOf(LocationCardFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity hostActivityOf(LocationCardFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity parentActivityOf(LocationCardFragment fragment) {
        return fragment.mActivity;
    }

    public final void loadLocationData() {
        IContact iContact = this.mIContact;
        // A missing contact ends the call after a log line, so no request is made.
        if (iContact == null) {
            AppLogger.log("getLocationData iC is null");
            return;
        }
        try {
            // The return value is discarded. If this call throws, the catch below handles it
            // before any request starts.
            iContact.getUser_iuid();
            // A new empty list is handed to the observer together with the fragment. No other code
            // keeps a reference to it.
            final ArrayList locations = new ArrayList();
            // The request runs on the io scheduler and its result is delivered on the main thread,
            // so the observer can touch views. groupId may be null here, and the third argument is
            // always null.
            ApiClientManager.getDefaultInstance().cachedClient.getAllLocations(this.mIContact.getUser_iuid(), this.groupId, null).subscribeOn(RxSchedulers.io).observeOn(MainThreadScheduler.get()).subscribe(new ApiCallbackObserver(this, locations, 6));
        } catch (Exception e) {
            // Any exception while building the request is logged and swallowed, leaving the card
            // in its current state.
            ErrorLogger.logException(e, "getLocationData exception: ");
        }
    }

    public final void showLocationMap() {
        try {
            if (AppUtils2.hasPermissions(this.mActivity, AppUtils2.LOCATION_PERMISSIONS)) {
                setStateSuccess();
                // mapContainer is null before onViewCreated and after onDestroyView, so the guard
                // prevents a crash in those windows.
                if (this.mapContainer != null) {
                    this.mapContainer.setVisibility(View.VISIBLE);
                }
                // The map fragment is looked up in the child fragment manager under the same id
                // that onViewCreated used for mapContainer.
                SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                if (supportMapFragment == null) {
                    AppLogger.log("MapFragment is null");
                } else {
                    supportMapFragment.getMapAsync(new LocationStateListener(this));
                }
            } else {
                // The explanation text is filled with the app name.
                String string = getString(R.string.loc_permission_needed, new Object[]{getString(R.string.app_name)});
                PermissionResultHandler permissionResultHandler = new PermissionResultHandler(this, 2);
                CallbackDispatcher callbackDispatcher = new CallbackDispatcher(14);
                // The permission card gets PermissionResultHandler modes 2 and 3 and
                // CallbackDispatcher 14 as its callbacks, along with request code 201.
                setStatePermissionRequired(new AskPermissionCard(R.drawable.ic_location_v2_picked, AppUtils2.LOCATION_PERMISSIONS, string, 201, "Grant permissions", permissionResultHandler, callbackDispatcher, new PermissionResultHandler(this, 3)));
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, "ShowLocation: Exception: ");
        }
    }

    // Scales a count of seconds up to the largest fitting unit and formats it with that unit's plural text.
    public final String formatDuration(long duration) {
        int isMonths;
        int isSeconds;
        int isMinutes;
        int isHours;
        int isDays;
        int isWeeks;
        // Each step divides only when the value strictly exceeds the threshold, and integer
        // division truncates. So 60 stays "60 seconds", 3600 becomes 60 minutes, and 90000 goes
        // 1500 minutes, 25 hours, 1 day. Any value of 60 or less, including negatives, stays in
        // seconds.
        if (duration > 60) {
            duration /= 60;
            if (duration > 60) {
                duration /= 60;
                if (duration > 24) {
                    duration /= 24;
                    if (duration > 7) {
                        duration /= 7;
                        // A month is counted as four weeks. For example, 3024000 seconds becomes
                        // 35 days, then 5 weeks, and 5 > 4 gives 1 month.
                        if (duration > 4) {
                            duration /= 4;
                            isMonths = 1;
                            isSeconds = 0;
                            isMinutes = 0;
                            isHours = 0;
                            isDays = 0;
                            isWeeks = 0;
                        } else {
                            isWeeks = 1;
                            isSeconds = 0;
                            isMinutes = 0;
                            isHours = 0;
                            isDays = 0;
                            isMonths = 0;
                        }
                    } else {
                        isDays = 1;
                        isSeconds = 0;
                        isMinutes = 0;
                        isHours = 0;
                        isWeeks = 0;
                        isMonths = 0;
                    }
                } else {
                    isHours = 1;
                    isSeconds = 0;
                    isMinutes = 0;
                    isDays = 0;
                    isWeeks = 0;
                    isMonths = 0;
                }
            } else {
                isMinutes = 1;
                isSeconds = 0;
                isHours = 0;
                isDays = 0;
                isWeeks = 0;
                isMonths = 0;
            }
        } else {
            isSeconds = 1;
            isMinutes = 0;
            isHours = 0;
            isDays = 0;
            isWeeks = 0;
            isMonths = 0;
        }
        // Exactly one flag is set, so exactly one of these six lines picks a plural pattern. The
        // others keep the value already chosen.
        String quantityString = isSeconds != 0 ? getResources().getQuantityString(R.plurals.second_plurals, (int) duration) : null;
        quantityString = isMinutes != 0 ? getResources().getQuantityString(R.plurals.minute_plurals, (int) duration) : quantityString;
        quantityString = isHours != 0 ? getResources().getQuantityString(R.plurals.hour_plurals, (int) duration) : quantityString;
        quantityString = isDays != 0 ? getResources().getQuantityString(R.plurals.day_plurals, (int) duration) : quantityString;
        quantityString = isWeeks != 0 ? getResources().getQuantityString(R.plurals.week_plurals, (int) duration) : quantityString;
        quantityString = isMonths != 0 ? getResources().getQuantityString(R.plurals.month_plurals, (int) duration) : quantityString;
        // The chosen plural string is used as a format pattern, with the scaled count as its only
        // argument.
        return String.format(quantityString, new Object[]{Integer.valueOf((int) duration)});
    }

    /**
     * Both overrides are no-ops, so card data changes and external data do not reload this card.
     */
    @Override
    public final void onCardDataChanged(Card card) {
    }

    @Override
    public final void handleExternalData() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCardContentView(R.layout.card_periodic_location_v2);
    }

    @Override
    public final PresenterCardView getSettingsViewHolderIfAny() {
        // No settings view is offered for this card.
        return null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils2.disableLayoutTransitions(view);
        this.mapContainer = view.findViewById(R.id.map);
        // Uses the short-instance plain client, whereas loadLocationData goes through the default
        // instance's cached client.
        this.apiClient = ApiClientManager.getShortInstance().plainClient;
        this.locationBinding = new PinnedLocationCache(this.mIContact, new MultiCallbackAdapter(this, 1));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Disposes the view-scoped subscriptions. mapContainer is then cleared so showLocationMap
        // skips it until the view is recreated.
        this.disposables.dispose();
        this.mapContainer = null;
        if (this.locationBinding != null) {
            this.locationBinding.disposables.dispose();
        }
    }

    @Override
    public final void loadData() {
        // Nothing loads while the card is not shown to the user.
        if (getIsShownToUser()) {
            if (this.mIContact != null && this.mIContact.isGroup()) {
                // The pager fragment is built with the all-locations option and the card's write
                // permission. It replaces whatever is in card_location_holder under a fixed tag,
                // and the early return skips the map.
                this.pagerHolder = LocationMarkers.newFragment(this.mIContact, AllLocationOption.allLocation, this.mCard.canWrite(), this.mCard, null);
                FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
                beginTransaction.replace(R.id.card_location_holder, this.pagerHolder, "location_view_fragment_v2");
                beginTransaction.commit();
                return;
            }
            showLocationMap();
        }
    }

    @Override
    public final void onPermissionGrantedFromSettings() {
        super.onPermissionGrantedFromSettings();
        // Reloads after permission is granted from settings, so the map or pager appears without
        // reopening the card.
        loadData();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // PermissionResultHandler mode 0 receives each MQTT payload event, and mode 1 receives
        // errors.
        this._subscription = RxEventBus.eventsOfType(MqttEventPayload.class).subscribe(new PermissionResultHandler(this, 0), new PermissionResultHandler(this, 1));
    }

    @Override
    public final void onStop() {
        // The guard covers a stop with no matching start and a subscription that is already
        // disposed.
        if (this._subscription != null && !this._subscription.isDisposed()) {
            this._subscription.dispose();
        }
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Disables user input on the embedded pager while the card is resumed. onPause re-enables
        // it.
        if (this.pagerHolder != null && this.pagerHolder.viewPager != null) {
            this.pagerHolder.viewPager.setUserInputEnabled(false);
        }
        loadLocationData();
        // Delay is 10000 ms.
        this.mainHandler.postDelayed(this.locationRefreshTask, 10000L);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.pagerHolder != null && this.pagerHolder.viewPager != null) {
            this.pagerHolder.viewPager.setUserInputEnabled(true);
        }
        this.mainHandler.removeCallbacks(this.locationRefreshTask);
    }
}
