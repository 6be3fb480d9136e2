package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.location.Location;

import androidx.fragment.app.FragmentActivity;

import com.bravatix.location.service.ShareLocationService;
import com.bravatix.location.views.LocationViewActivity;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.location.ui2.UploadedLocationsFragment;
import features.FeatureFlags;
import java.lang.reflect.Field;
import net.BravaTix.R;
import testhost.Host;

/** Job 34: two location fixes of the sharing service upload to the stand-in and show in the uploaded-locations list. */
@RunWith(RobolectricTestRunner.class)
public class LocationUploadTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void twoLocationFixesUploadAndShow() throws Exception {
        String token = host.signIn("+15550100034");
        ShareLocationService service = Robolectric.buildService(ShareLocationService.class).create().get();

        ShareLocationService.recordLocation(service, fix(12.5, 77.25), true);
        waitForUploads(service, token, 1);
        ShareLocationService.recordLocation(service, fix(12.75, 77.5), true);
        waitForUploads(service, token, 2);

        JsonArray uploaded = host.backend.kept(token, "locations").getAsJsonArray();
        assertEquals(2, uploaded.size());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        new UploadedLocationsFragment().show(activity.getSupportFragmentManager(), "uploaded");
        ShadowLooper.idleMainLooper();
        UploadedLocationsFragment shown = (UploadedLocationsFragment) activity.getSupportFragmentManager().findFragmentByTag("uploaded");
        Host.waitUntilShown(shown.requireView(), "12.5, 77.25 ±5.0 m");
        Host.waitUntilShown(shown.requireView(), "12.75, 77.5 ±5.0 m");
    }

    @Test
    public void theLocationScreenShowsItsMap() throws Exception {
        host.signIn("+15550100035");
        SharedPreferences flags = switches();
        flags.edit().putBoolean("feature_live_location", true).commit();
        try {
            LocationViewActivity screen = Robolectric.buildActivity(LocationViewActivity.class).setup().visible().get();
            ShadowLooper.idleMainLooper();
            LocationMapFragment2 map = screen.getLocationListController();
            assertTrue(map.getChildFragmentManager().findFragmentById(R.id.map2) instanceof SupportMapFragment);
        } finally {
            flags.edit().clear().commit();
        }
    }

    /** The feature switches (features.FeatureFlags), which nothing in the app switches on. */
    static SharedPreferences switches() throws ReflectiveOperationException {
        Field flags = FeatureFlags.class.getDeclaredField("flags");
        flags.setAccessible(true);
        return (SharedPreferences) flags.get(FeatureFlags.getInstance());
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Until the stand-in holds count fixes and the app has marked what it sent (else the next fix resends them). */
    private void waitForUploads(ShareLocationService service, String token, int count) throws InterruptedException {
        for (int i = 0; i < 400 && (host.backend.kept(token, "locations") == null
                || host.backend.kept(token, "locations").getAsJsonArray().size() < count
                || !service.getLazyLocationRepository().getValue().locationsNotYetSent().isEmpty()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }
}
