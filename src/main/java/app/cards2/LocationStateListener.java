/*
 * Stores the ready map on the location fragment and centres it on the fragment's known location,
 * if one is set. When the live-location feature flag is on, it also starts a fresh location fetch.
 */
package app.cards2;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import features.FeatureFlags;

/**
 * Takes the map's ready callback and keeps the map on the fragment for later updates.
 */
public final class LocationStateListener implements OnMapReadyCallback {

    public final LocationCardFragment fragment;

    public LocationStateListener(LocationCardFragment locationCardFragment) {
        this.fragment = locationCardFragment;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        LocationCardFragment locationCardFragment = this.fragment;
        // The map is stored before the camera move, so later fragment code works on this same map
        // instance.
        locationCardFragment.locationLoader = googleMap;
        // Without a location, the camera stays wherever the map starts.
        if (locationCardFragment.location != null) {
            locationCardFragment.locationLoader.moveCamera(CameraUpdateFactory.newLatLng(
                    new LatLng(locationCardFragment.location.latitude, locationCardFragment.location.longitude)));
        }
        if (FeatureFlags.getInstance().isEnabled("feature_live_location")) {
            LocationCardFragment.fetchLocation(locationCardFragment);
        }
    }
}
