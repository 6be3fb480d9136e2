package app.cards2;

import app.callbacks3.MultiCallback;
import features.FeatureFlags;
import app.map.fragment.LocationReadyListener;

import com.bravatix.utils.AppUtils;

/**
 * Takes the map's ready callback and keeps it on the fragment for later updates.
 */
public final class LocationStateListener implements LocationReadyListener {

    public final LocationCardFragment fragment;

    public LocationStateListener(LocationCardFragment locationCardFragment) {
        this.fragment = locationCardFragment;
    }

    @Override // app.map.fragment.LocationReadyListener
    public final void onLocationReady(MultiCallback multiCallback) {
        LocationCardFragment locationCardFragment = this.fragment;
        // Stored before use, so the fragment can send later location updates through it.
        locationCardFragment.locationLoader = multiCallback;
        if (AppUtils.isLocationAvailable(LocationCardFragment.getLocationToCheck(locationCardFragment))) {
            locationCardFragment.locationLoader.sendParcelable(p2.d.l0(LocationCardFragment.getLocationToShow(locationCardFragment)));
        }
        // Live location starts whenever the flag is on, whether or not a location was sent above.
        if (FeatureFlags.getInstance().isEnabled("feature_live_location")) {
            LocationCardFragment.startLiveLocation(locationCardFragment);
        }
    }
}
