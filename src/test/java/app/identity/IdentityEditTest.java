package app.identity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import androidx.work.testing.WorkManagerTestInitHelper;

import app.network.ApiClientFactory;

import com.bravatix.activities.AddContactV2;
import com.bravatix.activities.ProfileEditActivity;
import com.bravatix.activities.identity.IdentityDetailsActivity;
import com.bravatix.fragments.ProfileListFragment;
import com.bravatix.models.CardProfile;
import com.bravatix.models.Identity;
import com.bravatix.views.EditTextWithClearButton;
import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.profiledisplay.CardsActivity;
import com.google.gson.JsonObject;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;

/** Own profile: a card's label edited in the profile editor is kept by the stand-in and shown in the card list; an identity edited from its details is kept. */
@RunWith(RobolectricTestRunner.class)
public class IdentityEditTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void identityEditIsKept() throws Exception {
        Host.freshApp();
        String token = host.signIn("+15550300");
        ActivityController<CardsActivity> cards = Robolectric.buildActivity(CardsActivity.class).setup().visible();
        // The fetched cards are kept in the account; under the JVM, Retrofit answers on OkHttp's thread
        // (a phone: the main thread), so the list is shown again once they are there.
        for (int i = 0; i < 200 && AccountDataStore.instance.getUserProfile() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        cards.pause().resume();
        Host.waitUntilShown(cards.get().getWindow().getDecorView(), "Personal");

        ProfileListFragment list = (ProfileListFragment) cards.get().getSupportFragmentManager().getFragments().get(0);
        CardProfile personal = list.profileList.get(0);
        Intent edit = new Intent(cards.get(), ProfileEditActivity.class).putExtra("profile_uid", personal.getUid());
        ProfileEditActivity editor = Robolectric.buildActivity(ProfileEditActivity.class, edit).setup().visible().get();
        ((EditText) editor.findViewById(R.id.et_profile_label)).setText("Work");
        shadowOf(editor).clickMenuItem(R.id.action_add);
        for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        String profiles = ApiClientFactory.createApiClient(editor, token, false, false).getUserProfiles(new JsonObject()).execute().body().string();
        assertTrue(profiles, profiles.contains("\"label\":\"Work\""));
        cards.pause().resume();
        Host.waitUntilShown(cards.get().getWindow().getDecorView(), "Work");

        // The identity's details: Edit is on its menu and on its card's edit icon; the edit is kept.
        Identity identity = ApiClientFactory.createApiClient(editor, token, false, false).getIdentities().execute().body().getResults().get(0);
        IdentityDetailsActivity.launch(cards.get(), identity);
        IdentityDetailsActivity details = Robolectric.buildActivity(IdentityDetailsActivity.class, shadowOf(cards.get()).getNextStartedActivity()).setup().visible().get();
        Menu menu = new RoboMenu(details);   // the options menu, as the user opens it
        details.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(105));
        details.findViewById(R.id.iv_edit_icon).performClick();
        AddContactV2 identityEditor = Robolectric.buildActivity(AddContactV2.class, shadowOf(details).getNextStartedActivity()).setup().visible().get();
        ((EditTextWithClearButton) identityEditor.findViewById(R.id.contact_name_first_name)).setText("Dee");
        identityEditor.findViewById(R.id.close_add_contact_btn).performClick();
        for (int i = 0; i < 200 && !identityEditor.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        String kept = ApiClientFactory.createApiClient(editor, token, false, false).getIdentities().execute().body().getResults().get(0).getNameForDisplay();
        assertTrue(kept, kept.startsWith("Dee"));
        // The editor hands the saved identity back to its details screen.
        IdentityDetailsActivity edited = Robolectric.buildActivity(IdentityDetailsActivity.class, shadowOf(identityEditor).getNextStartedActivity()).setup().get();
        assertTrue(edited.getIdentity().getNameForDisplay(), edited.getIdentity().getNameForDisplay().startsWith("Dee"));
    }
}
