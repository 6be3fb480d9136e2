package testhost;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import androidx.activity.ComponentActivity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for what Google Play services' app on the phone (GmsCore) answers to the location
 * APIs the app calls, which this host lacks (a shadow of {@link LocationServices}' factories,
 * named in robolectric.properties). The answers come from the phone's own location state,
 * Robolectric's LocationManager: the location settings check passes when location and the
 * providers the requests need are on (high accuracy: GPS; others: GPS or network), else it asks
 * for a resolution, the system's "turn on location" dialog, which the start's allow / deny
 * answers ({@link #asks}, {@link #answer}). The fused location provider hands on the fixes the
 * phone's GPS and network providers get while its location is on (first the last one known), and
 * its last location.
 */
@Implements(LocationServices.class)
public class PhoneLocation {

    /** The dialog's intent (the host's own name): Play services' app would show it. */
    private static final String TURN_ON = "testhost.PhoneLocation.TURN_ON_LOCATION";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /** The "turn on location" dialog on screen: the activity that opened it and its request code. */
    private static Object[] dialog;

    @Implementation
    protected static SettingsClient getSettingsClient(Context context) {
        return new Settings(context);
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Activity activity) { return new Settings(activity); }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new Fused(context);
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) { return new Fused(activity); }

    /** The phone gets a fix at "latitude,longitude" (its GPS; 5 m), or its location is turned "off" (one system service: the application's). */
    public static void moveTo(Context context, String where) {
        ShadowLocationManager phone = shadowOf(context.getApplicationContext().getSystemService(LocationManager.class));
        if (where.equals("off")) {
            phone.setLocationEnabled(false);
            System.out.println("APPSTART the phone's location is off");
            return;
        }
        String[] at = where.split(",");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(at[0].trim()));
        fix.setLongitude(Double.parseDouble(at[1].trim()));
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        System.out.println("APPSTART the phone is at " + fix.getLatitude() + ", " + fix.getLongitude());
        phone.simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /** Whether an activity's start is the "turn on location" dialog (it waits for {@link #answer}). */
    public static boolean asks(Activity activity, ShadowActivity.IntentForResult started) {
        if (!TURN_ON.equals(started.intent.getAction())) return false;
        dialog = new Object[]{activity, shadowOf(activity).getLastIntentSenderRequest().requestCode};
        System.out.println("APPSTART " + activity.getClass().getSimpleName() + " asks to turn on the phone's location (answer: allow / deny)");
        return true;
    }

    /** Whether the "turn on location" dialog waits for the user's answer. */
    public static boolean waiting() {
        return dialog != null;
    }

    /** The user's answer to the dialog: location (and its providers) on, and the result to the activity. */
    public static void answer(boolean allow) {
        ComponentActivity activity = (ComponentActivity) dialog[0];
        int requestCode = (Integer) dialog[1];
        dialog = null;
        if (allow) {
            ShadowLocationManager phone = shadowOf(activity.getApplicationContext().getSystemService(LocationManager.class));
            phone.setLocationEnabled(true);
            for (String provider : PROVIDERS) phone.setProviderEnabled(provider, true);
        }
        System.out.println("APPSTART " + (allow ? "turned on" : "left off") + " the phone's location");
        activity.getActivityResultRegistry().dispatchResult(requestCode, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
        ShadowLooper.idleMainLooper();
    }

    /** The location settings check. */
    static final class Settings implements SettingsClient {
        private final Context context;

        Settings(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            LocationManager phone = context.getSystemService(LocationManager.class);
            boolean on = phone.isLocationEnabled(), gps = on && phone.isProviderEnabled(LocationManager.GPS_PROVIDER),
                    network = on && phone.isProviderEnabled(LocationManager.NETWORK_PROVIDER), needGps = false, needAny = false;
            for (LocationRequest wanted : requests(request)) {
                needGps |= wanted.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
                needAny |= wanted.getPriority() != LocationRequest.PRIORITY_NO_POWER;
            }
            if (!needAny || (needGps ? gps : gps || network)) {
                LocationSettingsStates states = new LocationSettingsStates(gps, network, false,
                        phone.getAllProviders().contains(LocationManager.GPS_PROVIDER), phone.getAllProviders().contains(LocationManager.NETWORK_PROVIDER), false);
                return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, states)));
            }
            if (!phone.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
            }
            PendingIntent turnOn = PendingIntent.getActivity(context, 0,
                    new Intent(TURN_ON).setPackage("com.google.android.gms"), PendingIntent.FLAG_IMMUTABLE);
            return Tasks.forException(new ResolvableApiException(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location off", turnOn)));
        }

        /** The requests as Play services' app receives them: the request parcelled, its field 1. */
        private static List<LocationRequest> requests(LocationSettingsRequest request) {
            Parcel parcel = Parcel.obtain();
            try {
                request.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                int end = SafeParcelReader.validateObjectHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    if (SafeParcelReader.getFieldId(header) == 1) return SafeParcelReader.createTypedList(parcel, header, LocationRequest.CREATOR);
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
                return List.of();
            } finally {
                parcel.recycle();
            }
        }

        @Override
        public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
            throw new UnsupportedOperationException("not on this host");
        }
    }

    /** The fused location provider: the phone's GPS and network fixes, handed on. */
    static final class Fused implements FusedLocationProviderClient {
        private final Context context;
        /** The app's callbacks, each with the phone's listener that hands it the fixes. */
        private final Map<LocationCallback, android.location.LocationListener> listening = new HashMap<>();

        Fused(Context context) {
            this.context = context.getApplicationContext();
        }

        private LocationManager phone() {
            return context.getSystemService(LocationManager.class);
        }

        private void permitted() {
            if (context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != 0
                    && context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
                throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations.");
            }
        }

        /** The newest fix the phone's providers hold, or null (none while its location is off). */
        private Location newest() {
            Location newest = null;
            if (!phone().isLocationEnabled()) return null;
            for (String provider : PROVIDERS) {
                Location known = phone().getLastKnownLocation(provider);
                if (known != null && (newest == null || known.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) newest = known;
            }
            return newest;
        }

        @Override
        public Task<Location> getLastLocation() {
            permitted();
            return Tasks.forResult(newest());
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            permitted();
            removeLocationUpdates(callback);
            android.os.Handler handler = new android.os.Handler(looper != null ? looper : Looper.myLooper());
            android.location.LocationListener listener = fix -> {
                if (phone().isLocationEnabled()) callback.onLocationResult(LocationResult.create(List.of(fix)));
            };
            listening.put(callback, listener);
            for (String provider : PROVIDERS) phone().requestLocationUpdates(provider, 0L, 0f, listener, handler.getLooper());
            Location first = newest();
            if (first != null) handler.post(() -> { if (listening.get(callback) == listener) listener.onLocationChanged(first); });
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> removeLocationUpdates(LocationCallback callback) {
            android.location.LocationListener listener = listening.remove(callback);
            if (listener != null) phone().removeUpdates(listener);
            return Tasks.forResult(null);
        }

        @Override public Task<Void> flushLocations() { throw new UnsupportedOperationException("not on this host"); }
        @Override public Task<Location> getCurrentLocation(int priority, CancellationToken token) { throw new UnsupportedOperationException("not on this host"); }
        @Override public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) { throw new UnsupportedOperationException("not on this host"); }
        @Override public Task<Location> getLastLocation(LastLocationRequest request) { throw new UnsupportedOperationException("not on this host"); }
        @Override public Task<LocationAvailability> getLocationAvailability() { throw new UnsupportedOperationException("not on this host"); }
        @Override public Task<Void> removeLocationUpdates(PendingIntent intent) { throw new UnsupportedOperationException("not on this host"); }
        @Override public Task<Void> removeLocationUpdates(LocationListener listener) { throw new UnsupportedOperationException("not on this host"); }
        @Override public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) { throw new UnsupportedOperationException("not on this host"); }
        @Override public Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) { throw new UnsupportedOperationException("not on this host"); }
        @Override public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationListener listener) { throw new UnsupportedOperationException("not on this host"); }
        @Override public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationCallback callback) { throw new UnsupportedOperationException("not on this host"); }
        @Override public Task<Void> setMockLocation(Location location) { throw new UnsupportedOperationException("not on this host"); }
        @Override public Task<Void> setMockMode(boolean mode) { throw new UnsupportedOperationException("not on this host"); }
        @Override public ApiKey<Api.ApiOptions.NoOptions> getApiKey() { throw new UnsupportedOperationException("not on this host"); }
    }
}
