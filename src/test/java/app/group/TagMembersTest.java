package app.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravatix.activities.ContactslistsList;
import com.bravatix.activities.CreateNewListActivity;
import com.bravatix.activities.FavoritesActivity;
import com.bravatix.activities.NewContactOptionsActivity;
import com.bravatix.activities.SelectContactsActivity;
import com.bravatix.models.IContact;
import com.bravatix.models.TagContactManager;
import com.eltavik.helperclasses.AccountDataStore;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import app.contacts.sync.ContactSyncHelper;
import app.contactdetails.PhoneSetup;
import testhost.Host;

/** Job 12: a new list (tag) is named, two of three contacts are picked, and the tag has them as members (Favorites filtered by it lists them alone); the third joins it and a tag it names there by Manage tags. */
@RunWith(RobolectricTestRunner.class)
public class TagMembersTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void tagGetsTheSelectedMembers() throws Exception {
        Application app = Host.freshApp();
        host.signIn("+15550100000");
        IContact alice = PhoneSetup.save(app, "Alice", "Walker", "+15550200111");
        IContact bob = PhoneSetup.save(app, "Bob", "Stone", "+15550200222");
        IContact carol = PhoneSetup.save(app, "Carol", "Hart", "+15550200333");
        // All three starred, as a contact's star saves it (before the list is made, which saves its members again).
        for (IContact starred : new IContact[]{alice, bob, carol}) {
            starred.setStarred(true);
            starred.getPrimaryIRawContact().setStarred(true);
            ContactSyncHelper.addContact(app, starred, AccountDataStore.getAccountName(), "local");
        }

        CreateNewListActivity naming = Robolectric.buildActivity(CreateNewListActivity.class).setup().get();
        ((EditText) naming.findViewById(R.id.create_list_name)).setText("Family");
        naming.findViewById(R.id.create_list_next).performClick();
        Intent next = shadowOf(naming).getNextStartedActivity();

        SelectContactsActivity select = Robolectric.buildActivity(SelectContactsActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper();
        ListView list = select.contactsFragment.listView;
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            if (Host.shows(row, "Alice Walker") || Host.shows(row, "Carol Hart")) {
                list.performItemClick(row, position, list.getAdapter().getItemId(position));
            }
        }
        shadowOf(select).clickMenuItem(R.id.done);

        String tagUid = shadowOf(select).getResultIntent().getStringExtra("tag_uid");
        TreeSet<String> members = new TreeSet<>();
        for (IContact member : TagContactManager.getIContactsForTagId(tagUid)) members.add(member.getNameForDisplay());
        assertEquals("[Alice Walker, Carol Hart]", members.toString());

        // Favorites filtered by the tag, picked on its Lists screen, lists the two members.
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().visible().get();
        View favoritesList = favorites.findViewById(R.id.favorites_container);
        for (String starred : new String[]{"Alice Walker", "Bob Stone", "Carol Hart"}) Host.waitUntilShown(favoritesList, starred);
        favorites.findViewById(R.id.tag_details_view).performClick();
        Intent pick = shadowOf(favorites).getNextStartedActivity();
        ContactslistsList lists = Robolectric.buildActivity(ContactslistsList.class, pick).setup().visible().get();
        for (int i = 0; i < 400 && lists.listView.getAdapter() == null; i++, Thread.sleep(25)) ShadowLooper.idleMainLooper();
        lists.listView.scrollToPosition(5);   // the lists after the five fixed rows
        Host.waitUntilShown(lists.listView, "Family");
        for (int position = 0; position < lists.listView.getChildCount(); position++) {
            View row = lists.listView.getChildAt(position);
            if (Host.shows(row, "Family")) row.performClick();
        }
        shadowOf(favorites).receiveResult(pick, shadowOf(lists).getResultCode(), shadowOf(lists).getResultIntent());
        Host.waitUntilShown(favoritesList, "List: Family");
        for (int i = 0; i < 400 && Host.shows(favoritesList, "Bob Stone"); i++, Thread.sleep(25)) ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        Host.waitUntilShown(favoritesList, "Alice Walker");
        Host.waitUntilShown(favoritesList, "Carol Hart");
        assertFalse("not in the tag", Host.shows(favoritesList, "Bob Stone"));

        // Manage tags on the options screen a save opens: the contact joins the checked tag.
        NewContactOptionsActivity options = Robolectric.buildActivity(NewContactOptionsActivity.class,
                new Intent(app, NewContactOptionsActivity.class).putExtra("options", true).putExtra("icontact_id", bob.getIcontact_id())).setup().visible().get();
        options.findViewById(R.id.btn_share_back_tags).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog tags = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView tagList = tags.findViewById(R.id.dialog_fragment_tag_listview);
        // The list's footer names a new tag, which the list then offers beside Family.
        View footer = tagList.getChildAt(tagList.getChildCount() - 1);
        assertEquals("New list", ((TextView) ((android.view.ViewGroup) footer).getChildAt(0)).getText().toString());
        footer.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog newTag = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) newTag.findViewById(R.id.input_field)).setText("Neighbours");
        newTag.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        for (int position = 0; position < tagList.getAdapter().getCount(); position++) {
            View row = tagList.getAdapter().getView(position, null, tagList);
            TextView name = row.findViewById(android.R.id.text1);   // none in the list's footer
            if (name != null && (name.getText().toString().equals("Family") || name.getText().toString().equals("Neighbours"))) tagList.performItemClick(row, position, tagList.getAdapter().getItemId(position));
        }
        tags.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntilShown(options.findViewById(R.id.tv_share_back_tags), "Family, Neighbours");
        members.clear();
        for (IContact member : TagContactManager.getIContactsForTagId(tagUid)) members.add(member.getNameForDisplay());
        assertEquals("[Alice Walker, Bob Stone, Carol Hart]", members.toString());
    }
}
