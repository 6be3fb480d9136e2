package app.contactdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Menu;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.bravatix.activities.FavoritesActivity;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.models.UserContactData;
import com.bravatix.models.UserInfoResponse;
import com.bravatix.utils.GsonProvider;
import com.google.gson.JsonObject;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.ResponseBody;
import java.util.concurrent.TimeUnit;

import net.BravaTix.R;

import app.jalvirix.ContactNavigator;
import app.tour.HighlightOverlay;
import testhost.Host;
import testhost.PhoneContactsProvider;

/**
 * Job 9: a contact saved on the phone, opened as the app opens it, shows its name and number; job 8: starred there, it is
 * a favourite. A connected user whose number the user saved, opened from the Contacts tab, shows that saved number.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {

    @Rule public final Host host = new Host();

    @Test
    public void detailsScreenShowsTheContactsFields() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PhoneContactsProvider.install();
        PhoneSetup.save(app, "Alice", "Walker", "+15550200111");
        IContact bob = PhoneSetup.save(app, "Bob", "Stone", "+15550200222");

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ContactNavigator.openContact(list, bob, null, null);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(NextGenContactDetailsView.class.getName(), intent.getComponent().getClassName());
        NextGenContactDetailsView details = Robolectric.buildActivity(NextGenContactDetailsView.class, intent).setup().visible().get();
        Host.waitUntilShown(details.getWindow().getDecorView(), "+15550200222");
        assertEquals("Bob Stone", details.titleView().getText().toString());

        // Job 8: starred from the details' menu, the contact is listed in Favorites.
        Menu menu = new RoboMenu(details);   // the options menu, as the user opens it
        details.onCreateOptionsMenu(menu);
        details.onOptionsItemSelected(menu.findItem(R.id.action_favourite));
        for (int i = 0; i < 100 && !Boolean.TRUE.equals(ContactDbManager.getByIContactId(null, bob.getIcontact_id()).getStarred()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().visible().get();
        Host.waitUntilShown(favorites.getWindow().getDecorView(), "Bob Stone");
        assertFalse(Host.shows(favorites.getWindow().getDecorView(), "Alice Walker"));
    }

    @Test
    public void connectedUsersContactTabShowsTheSavedNumber() throws Exception {
        Application app = Host.freshApp();
        PhoneContactsProvider.install();
        IContact dana = PhoneSetup.save(app, "Dana", "Cruz", "+15550200333");
        // users/connected/'s entry for her: the user's saved card of her (my_ic), keyed on her user
        JsonObject myIc = GsonProvider.getExposedGson().toJsonTree(dana).getAsJsonObject();
        myIc.addProperty("user_iuid", "a1b2c3d4e5f6");
        JsonObject entry = new JsonObject();
        entry.add("my_ic", myIc);
        entry.addProperty("type", "person");
        UserInfoResponse.UserInfoResult result = GsonProvider.getExposedGson().fromJson(entry, UserInfoResponse.UserInfoResult.class);
        IContact listed = result.toUserInfoCache().myIc.toIContact();   // her row on the Contacts tab (ContactRefreshTask)

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        home.startActivity(ContactNavigator.createDetailsIntent(home, listed, false));   // a tap on the row (ContactsListFragment.bindHeader)
        Intent intent = shadowOf(home).getNextStartedActivity();
        NextGenContactDetailsView details = Robolectric.buildActivity(NextGenContactDetailsView.class, intent).setup().visible().get();
        Host.waitUntilShown(details.getWindow().getDecorView(), "+15550200333");
        assertEquals("Dana Cruz", details.titleView().getText().toString());
    }

    /** A contact's cards from the server: a card without a web app is kept, and so is the card after it. */
    @Test
    public void aCardWithoutAWebAppKeepsTheCardsAfterIt() throws Exception {
        UserContactData contact = new UserContactData(ResponseBody.create("{\"cards\":[{\"label\":\"Chat\",\"data\":{\"card_data\":{}}},"
                + "{\"label\":\"Payments\",\"data\":{\"card_data\":{}},\"web_app\":{}}]}", null));
        assertEquals(2, contact.getCards().size());
        assertEquals("Payments", contact.getCards().get(1).getLabel());
    }

    /** The contact screen's tour: its mark, drawn again once the pager settles on a card, shows one tooltip and one arrow, not a second pair. */
    @Test
    public void tourMarkRedrawnKeepsOneTooltip() throws Exception {
        NextGenContactDetailsView details = bobStonesDetails("+15550200444");
        NextGenContactDetailsView.showOnboardingTour(details);   // Take the tour
        ShadowLooper.idleMainLooper();
        HighlightOverlay overlay = (HighlightOverlay) details.tourBuilder.getNotification();
        Canvas screen = new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888));
        overlay.draw(screen);
        int shown = overlay.getChildCount();
        details.getViewPager().setCurrentItem(2);   // the pager settles on another card: the mark is drawn again
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        overlay.draw(screen);
        assertEquals(shown, overlay.getChildCount());
    }

    /** A tour mark set to show above its tab: its arrow ends 8 dp above the tab and its tooltip sits on the arrow. */
    @Test
    public void tourMarkAboveItsTabShowsAboveIt() throws Exception {
        NextGenContactDetailsView details = bobStonesDetails("+15550200445");
        NextGenContactDetailsView.showOnboardingTour(details);
        HighlightOverlay overlay = (HighlightOverlay) details.tourBuilder.getNotification();
        overlay.mBuilder.getTextBuilder().setGravity(4);   // above its target
        ShadowLooper.idleMainLooper();
        overlay.draw(new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();   // the arrow and tooltip laid out
        Rect tab = new Rect();
        overlay.mBuilder.getAnchorView().getGlobalVisibleRect(tab);
        View arrow = overlay.getChildAt(0), tooltip = overlay.getChildAt(1);
        assertEquals(tab.top - Math.round(8 * details.getResources().getDisplayMetrics().density), arrow.getBottom());
        assertEquals(arrow.getTop(), tooltip.getBottom());
    }

    /** The contact screen of Bob Stone, saved on the phone with this number, once it shows the number. */
    private static NextGenContactDetailsView bobStonesDetails(String number) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PhoneContactsProvider.install();
        IContact bob = PhoneSetup.save(app, "Bob", "Stone", number);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ContactNavigator.openContact(list, bob, null, null);
        NextGenContactDetailsView details = Robolectric.buildActivity(NextGenContactDetailsView.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
        Host.waitUntilShown(details.getWindow().getDecorView(), number);
        return details;
    }
}
