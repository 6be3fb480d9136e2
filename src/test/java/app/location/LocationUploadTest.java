package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bravatix.location.service.ShareLocationService;
import com.bravatix.location.views.LocationViewActivity;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.cards2.LocationCardFragment;
import app.chat.ChatTest;
import app.contact.SignedInUser;
import app.location.ui2.UploadedLocationsFragment;
import features.FeatureFlags;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import net.BravaTix.R;
import testhost.Host;
import testhost.PhoneContactsProvider;

/** Job 34: two location fixes of the sharing service upload to the stand-in and show in the uploaded-locations list; the map shows the phone contacts' addresses and a group's shared locations. */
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
    public void theLocationScreenShowsThePhoneContactsAddressesOnItsMap() throws Exception {
        host.signIn("+15550100035");
        PhoneContactsProvider.install();
        savePostalAddress("Ann Lee", StructuredPostal.TYPE_HOME, "40.7128;-74.006");
        savePostalAddress("Bob Ray", StructuredPostal.TYPE_WORK, "40.73;-73.99");
        savePostalAddress("Cy Noll", StructuredPostal.TYPE_HOME, null); // no coordinates: no marker
        SharedPreferences flags = switches();
        flags.edit().putBoolean("feature_live_location", true).commit();
        try {
            LocationViewActivity screen = Robolectric.buildActivity(LocationViewActivity.class).setup().visible().get();
            ShadowLooper.idleMainLooper();
            View map = screen.getLocationListController().getChildFragmentManager().findFragmentById(R.id.map2).requireView();
            Host.waitUntilShown(map, "Ann Lee (Home)");
            Host.waitUntilShown(map, "Bob Ray (Work)");
            assertEquals(2, ((ViewGroup) map).getChildCount());
        } finally {
            flags.edit().clear().commit();
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen: the tab's map below the group's header
    public void aGroupsSharedLocationsReachItsLocationCardAndTheUsersSharingStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String user = host.signIn("+15550100036");
        String[] people = {host.backend.signedInUser("+15550100037", "Dana Cruz"), host.backend.signedInUser("+15550100038", "Eli Ford")};
        JsonObject group = SignedInUser.post(host.backend, "groups/", "{\"name\":\"Hikers\",\"members\":[{\"icontact\":{\"mci\":\"" + mci(people[0])
                + "\"}},{\"icontact\":{\"mci\":\"" + mci(people[1]) + "\"}}]}", user);
        String groupIuid = group.get("user_iuid").getAsString();
        for (int i = 0; i < people.length; i++) { // each member shares with the group and their app uploads a fix
            SignedInUser.post(host.backend, "location/sharing/" + groupIuid + "/start/", "{}", people[i]);
            SignedInUser.post(host.backend, "location/upload/", "{\"locations\":[{\"v\":1,\"lat\":12.9" + (7 + 2 * i) + ",\"lon\":77.6" + (2 * i) + ",\"acc\":5.0,\"time_ms\":" + System.currentTimeMillis() + "}]}", people[i]);
        }
        ChatTest.showServerCards(app);
        switches().edit().putBoolean("feature_live_location", true).commit();
        try {
            NextGenContactDetailsView details = Robolectric.buildActivity(NextGenContactDetailsView.class,
                    new Intent(app, NextGenContactDetailsView.class).putExtra("iContact:mci", group.get("mci").getAsString())).setup().visible().get();
            Host.waitUntilShown(details.getWindow().getDecorView(), "Location"); // the group's tab
            details.scrollToCard("com.bravatix.location");
            LocationCardFragment card = null;
            for (int i = 0; i < 800 && (card == null || card.pagerHolder == null || card.pagerHolder.getMemberLocations().size() < 2); i++) {
                card = find(details.getSupportFragmentManager(), LocationCardFragment.class);
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS); // the card fetches again every 10 s
            }
            java.util.Set<String> sharing = new java.util.TreeSet<>();
            card.pagerHolder.getMemberLocations().keySet().forEach(location -> sharing.add(location.getEntity().getLabel() + " " + location.getLat()));
            assertEquals("[Dana Cruz 12.97, Eli Ford 12.99]", sharing.toString());
            ViewGroup map = (ViewGroup) card.pagerHolder.getChildFragmentManager().findFragmentById(R.id.map).requireView();
            Host.waitUntilShown(map, "Dana Cruz");
            Host.waitUntilShown(map, "Eli Ford");
            for (int i = 0; i < map.getChildCount(); i++) { // each member's marker is drawn inside the map the tab shows
                View marker = map.getChildAt(i);
                assertTrue(marker + " on the map", marker.getLeft() >= 0 && marker.getTop() >= 0 && marker.getRight() <= map.getWidth() && marker.getBottom() <= map.getHeight());
            }

            card.pagerHolder.getPermissionContainer().performClick(); // the permission panel: the phone's location is on (testhost.PhoneLocation), the permission is asked
            ShadowActivity.PermissionsRequest asked = tools.AppStart.waitFor(() -> Shadows.shadowOf(details).getLastRequestedPermission());
            Shadows.shadowOf(app).grantPermissions(asked.requestedPermissions);
            details.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            Intent started = null;
            for (int i = 0; i < 1000 && (started == null || !started.getComponent().getClassName().equals(ShareLocationService.class.getName())); i++) {
                Intent next = Shadows.shadowOf(app).getNextStartedService();
                started = next != null ? next : started;
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            ShareLocationService service = Robolectric.buildService(ShareLocationService.class, started).create().startCommand(0, 1).get();
            testhost.PhoneLocation.moveTo(app, "12.75,77.5"); // the phone's fix, handed on by the fused location provider
            waitForUploads(service, user, 1);
            assertEquals("the user's fix is shared with the group too", 3,
                    SignedInUser.get(host.backend, "location/shared_with/" + groupIuid + "/", people[0]).getAsJsonArray("results").size());
        } finally {
            ChatTest.forgetFeatureFlags();
        }
    }

    /** A contact saved on the phone with a postal address, its coordinates kept as "lat;long" in data13 where it has them. */
    private static void savePostalAddress(String name, int type, String latLong) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues raw = new ContentValues();
        raw.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.android.localphone");
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        String[][] rows = {{StructuredName.CONTENT_ITEM_TYPE, name, null, null}, {StructuredPostal.CONTENT_ITEM_TYPE, "1 " + name + " Street", String.valueOf(type), latLong}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            values.put(ContactsContract.Data.MIMETYPE, row[0]);
            values.put(ContactsContract.Data.DATA1, row[1]);
            values.put(ContactsContract.Data.DATA2, row[2]);
            values.put(ContactsContract.Data.DATA13, row[3]);
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    private String mci(String token) throws Exception {
        return SignedInUser.get(host.backend, "users/me/", token).getAsJsonObject("icontact").get("mci").getAsString();
    }

    /** The first fragment of the type among the fragments the manager holds, and theirs. */
    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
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
