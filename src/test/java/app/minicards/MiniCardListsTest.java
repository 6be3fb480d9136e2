package app.minicards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.emoji2.emojipicker.EmojiPickerView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.cards2.ServicesCardFragment;
import app.network.ApiClientManager;
import app.sms.SentTexts;

import com.bravatix.activities.AddContactV2;
import com.bravatix.activities.EmergencyActivity;
import com.bravatix.models.IContact;
import com.bravatix.models.Name;
import com.bravatix.models.UserSettings;

import net.BravaTix.R;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;

/** Job 42: the emoji picker, an operator's services card (its SMS services text the operator) and the emergency list show their items. */
@RunWith(RobolectricTestRunner.class)
public class MiniCardListsTest {

    @Rule public final Host host = new Host();

    @Test
    public void theNewContactsEmojiIconOpensThePicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+15550142001");
        AddContactV2 add = Robolectric.buildActivity(AddContactV2.class,
                new Intent(app, AddContactV2.class).setAction("bravatix.intent.action.ADD_CONTACT")).setup().visible().get();
        add.findViewById(R.id.add_contact_context_emoji).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("emoji_picker");
        EmojiPickerView picker = sheet.requireView().findViewById(R.id.emoji_picker_view);
        RecyclerView emoji = null;
        for (int i = 0; i < 200 && (emoji == null || emoji.getAdapter() == null || emoji.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            emoji = findList(picker);
        }
        assertTrue(emoji.getAdapter().getItemCount() > 0);
    }

    @Test
    @Config(shadows = SentTexts.class)
    public void anOperatorsServicesAreListed() throws Exception {
        FragmentActivity contact = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        IContact operator = new IContact();
        Name name = new Name();
        name.setGivenName("Airtel");
        operator.setName(name);
        ServicesCardFragment card = new ServicesCardFragment();
        card.setIContact(operator);
        card.setArguments(new Bundle());
        contact.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        Host.waitUntilShown(card.requireView(), "Unbilled Amount");
        Host.waitUntilShown(card.requireView(), "Recharge");

        // An SMS service texts its keyword to the operator's number from the phone.
        SentTexts.install();
        RecyclerView services = findList(card.requireView());
        for (int i = 0; i < services.getChildCount(); i++) if (Host.shows(services.getChildAt(i), "Unbilled Amount")) services.getChildAt(i).performClick();
        assertEquals("[121] [UNB]", SentTexts.numbers + " " + SentTexts.texts);
    }

    @Test
    public void theEmergencyListShowsTheStarredContacts() throws Exception {
        String token = host.signIn("+15550142003");
        // The address book as the app's sync sends it: two starred contacts and one other.
        String contacts = "{\"contacts\":["
                + "{\"icontact_id\":\"e1\",\"name\":{\"given\":\"Dana\",\"family\":\"Ray\"},\"starred\":true},"
                + "{\"icontact_id\":\"e2\",\"name\":{\"given\":\"Eli\",\"family\":\"Moss\"},\"starred\":true},"
                + "{\"icontact_id\":\"e3\",\"name\":{\"given\":\"Finn\",\"family\":\"Lane\"},\"starred\":false}]}";
        new OkHttpClient().newCall(new Request.Builder().url(host.backend.baseUrl() + "contacts/")
                .header("Authorization", "Token " + token)
                .post(RequestBody.create(contacts, MediaType.get("application/json"))).build()).execute().close();
        ApiClientManager.reset();

        // The user has seen the screen's introduction (its button marks it seen), so the list starts at the top.
        UserSettings.getInstance().setBooleanValue("com.bravatix.activities.EmergencyActivity:hasSeenEducation", true);
        EmergencyActivity emergency = Robolectric.buildActivity(EmergencyActivity.class).setup().visible().get();
        Host.waitUntilShown(emergency.getWindow().getDecorView(), "Dana Ray");
        List<String> listed = new ArrayList<>();
        for (Object contact : emergency.contactsFragment.items) listed.add(((IContact) contact).getNameForDisplay());
        assertEquals(Arrays.asList("Dana Ray", "Eli Moss"), listed);
    }

    /** The picker's list of emoji (a RecyclerView it makes itself). */
    private static RecyclerView findList(android.view.View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
