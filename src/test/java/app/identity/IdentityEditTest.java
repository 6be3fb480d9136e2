package app.identity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.work.testing.WorkManagerTestInitHelper;

import app.network.ApiClientFactory;

import com.bravatix.activities.ProfileEditActivity;
import com.bravatix.fragments.ProfileListFragment;
import com.bravatix.models.CardProfile;
import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.profiledisplay.CardsActivity;
import com.google.gson.JsonObject;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;

/** Own profile: a card's label edited in the profile editor is kept by the stand-in and shown in the card list. */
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

        String kept = ApiClientFactory.createApiClient(editor, token, false, false).getUserProfiles(new JsonObject()).execute().body().string();
        assertTrue(kept, kept.contains("\"label\":\"Work\""));
        cards.pause().resume();
        Host.waitUntilShown(cards.get().getWindow().getDecorView(), "Work");
    }
}
