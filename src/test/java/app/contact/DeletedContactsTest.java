package app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.activities.ContactslistsList;
import com.bravatix.activities.DeletedContactsActivity;
import com.bravatix.activities.FavoritesActivity;
import com.bravatix.activities.NewContactOptionsActivity;
import com.bravatix.fragments.ContactsListFragment;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.models.ResponseIContactsListApiV1;
import com.bravatix.utils.GsonProvider;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.contactdetails.PhoneSetup;
import net.BravaTix.R;
import testhost.Host;

/** Job 11: of four contacts three were deleted; the deleted-contacts screen, reached from Favorites' Lists, lists each once and restores them. */
@RunWith(RobolectricTestRunner.class)
public class DeletedContactsTest {

    @Rule public final Host host = new Host();

    @Test
    public void deletedContactIsRestored() throws Exception {
        Context app = Host.freshApp();
        String token = host.signIn("+15550100000");
        SignedInUser.post(host.backend, "contacts/sync_single/", "{\"data\":{\"icontact_id\":\"c1\",\"type\":\"person\",\"name\":{\"given\":\"Alice\",\"family\":\"Walker\"}}}", token);
        String[][] deletedOnes = {{"c2", "Bilal", "Khan"}, {"c3", "Chen", "Li"}, {"c4", "Dana", "Xu"}};
        for (String[] one : deletedOnes) {
            SignedInUser.post(host.backend, "contacts/sync_single/", "{\"data\":{\"icontact_id\":\"" + one[0] + "\",\"type\":\"person\",\"deleted\":true,\"name\":{\"given\":\"" + one[1] + "\",\"family\":\"" + one[2] + "\"}}}", token);
        }

        // Favorites > its tag bar (All contacts) > the Lists screen > Deleted contacts, as a user goes.
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().visible().get();
        View tagBar = favorites.findViewById(R.id.tag_details_view);
        Host.waitUntilShown(tagBar, "All contacts");
        tagBar.performClick();
        Intent listsIntent = shadowOf(favorites).getNextStartedActivity();
        ContactslistsList lists = Robolectric.buildActivity(ContactslistsList.class, listsIntent).setup().visible().get();
        Host.waitUntilShown(lists.listView, "Deleted contacts");
        ((View) find(lists.listView, "Deleted contacts").getParent()).performClick();
        shadowOf(favorites).receiveResult(listsIntent, Activity.RESULT_OK, shadowOf(lists).getResultIntent());
        DeletedContactsActivity activity = Robolectric.buildActivity(DeletedContactsActivity.class, shadowOf(favorites).getNextStartedActivity()).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 200 && find(root, "Bilal Khan") == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Each row as the list binds it when scrolled to.
        RecyclerView list = activity.contactsFragment.recyclerView.getRecyclerView();
        StringBuilder rows = new StringBuilder();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
            list.getAdapter().bindViewHolder(row, position);
            for (String name : new String[]{"Bilal Khan", "Chen Li", "Dana Xu"}) if (find(row.itemView, name) != null) rows.append(name).append(';');
        }
        assertEquals("Bilal Khan;Chen Li;Dana Xu;", rows.toString());

        ((View) find(activity.recyclerView, activity.getString(net.BravaTix.R.string.restore_contacts_last_day)).getParent()).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject deleted = null;
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            deleted = SignedInUser.get(host.backend, "contacts/by_status/deleted/", token);
            if (deleted.get("count").getAsInt() == 0) break;
        }
        assertEquals(0, deleted.get("count").getAsInt());
    }

    /** A later page, as the server answers a scroll to the list's end, is added below the first page's rows. */
    @Test
    public void laterPageAddsToTheList() throws Exception {
        ContactsListFragment list = listShowingOneDeletedContact();
        list.mCurrentlyRequestedPage = list.mCurPage;   // the next page is asked for, as fetchContacts does
        list.responseCallback.onDataReceived(GsonProvider.getGson().fromJson("{\"count\":1,\"last_index\":2,\"last_page\":true,\"results\":"
                + "[{\"icontact_id\":\"c3\",\"type\":\"person\",\"name\":{\"given\":\"Chen\",\"family\":\"Li\"}}]}", ResponseIContactsListApiV1.class), false);
        assertEquals(2, list.items.size());
        assertEquals("c2", ((IContact) list.items.get(0)).getIcontact_id());
    }

    /** After the server's last page, asking for more (as the list's retry does) adds no rows. */
    @Test
    public void noPageIsAskedForAfterTheLastOne() throws Exception {
        ContactsListFragment list = listShowingOneDeletedContact();
        list.fetchContacts();
        for (int i = 0; i < 30 && list.items.size() == 1; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, list.items.size());
    }

    /** The options screen a save opens: Delete contact > OK deletes it and closes the screen. */
    @Test
    public void contactIsDeletedFromItsOptions() throws Exception {
        Context app = Host.freshApp();
        host.signIn("+15550100000");
        IContact bob = PhoneSetup.save(app, "Bob", "Stone", "+15550200222");
        NewContactOptionsActivity options = Robolectric.buildActivity(NewContactOptionsActivity.class,
                new Intent(app, NewContactOptionsActivity.class).putExtra("options", true).putExtra("icontact_id", bob.getIcontact_id())).setup().visible().get();
        options.findViewById(R.id.btn_share_back_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !options.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the options screen closes", options.isFinishing());
        assertEquals(Boolean.TRUE, ContactDbManager.getByIContactId(null, bob.getIcontact_id()).getDeleted());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The Deleted contacts screen of a new user, once it lists the one contact deleted at the server. */
    private ContactsListFragment listShowingOneDeletedContact() throws Exception {
        Host.freshApp();
        String token = host.signIn("+15550100000");
        SignedInUser.post(host.backend, "contacts/sync_single/", "{\"data\":{\"icontact_id\":\"c2\",\"type\":\"person\",\"deleted\":true,\"name\":{\"given\":\"Bilal\",\"family\":\"Khan\"}}}", token);
        DeletedContactsActivity activity = Robolectric.buildActivity(DeletedContactsActivity.class).setup().visible().get();
        for (int i = 0; i < 200 && find(activity.getWindow().getDecorView(), "Bilal Khan") == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return activity.contactsFragment;
    }
}
