package app.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.bravatix.activities.CreateNewListActivity;
import com.bravatix.activities.HomeScreen;
import com.bravatix.activities.NewContactOptionsActivity;
import com.bravatix.activities.SelectContactsActivity;
import com.bravatix.fragments.ContactListFragment;
import com.bravatix.models.IContact;
import com.bravatix.models.SidePaneItem;
import com.bravatix.models.TagContactManager;
import com.bravatix.models.TagDb;
import com.eltavik.helperclasses.AccountDataStore;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.contactdetails.PhoneSetup;
import testhost.Host;

/** Job 12: a new list (tag) is named, two of three contacts are picked, and the tag has them as members; the third joins it and a tag it names there by Manage tags. */
@RunWith(RobolectricTestRunner.class)
public class TagMembersTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void tagGetsTheSelectedMembers() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        host.signIn("+15550100000");
        PhoneSetup.save(app, "Alice", "Walker", "+15550200111");
        IContact bob = PhoneSetup.save(app, "Bob", "Stone", "+15550200222");
        PhoneSetup.save(app, "Carol", "Hart", "+15550200333");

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

    /** Manage tags' OK for one contact: a list unchecked lets the contact go, and checked again has it back. */
    @Test
    public void aListUncheckedAndCheckedAgainHasTheContactBack() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        host.signIn("+15550100000");
        IContact bob = PhoneSetup.save(app, "Bob", "Stone", "+15550200222");
        new TagDb(null, AccountDataStore.getMci(), "tag-family", "Family", false, "manual", true, false).insert(true, app);
        ArrayList<String> bobOnly = new ArrayList<>(List.of(bob.getIcontact_id()));
        TagContactManager.assignTagsToIContacts(bobOnly, new ArrayList<>(List.of("tag-family")), true, true);
        TagContactManager.assignTagsToIContacts(bobOnly, new ArrayList<>(), true, true);
        assertEquals(0, TagContactManager.getIContactsForTagId("tag-family").size());
        TagContactManager.assignTagsToIContacts(bobOnly, new ArrayList<>(List.of("tag-family")), true, true);
        assertEquals(1, TagContactManager.getIContactsForTagId("tag-family").size());
    }

    /** A list made from the older home screen's contact book (its side pane's add-list row) is the one the book then shows, beside an earlier list. */
    @Test
    public void aListMadeFromTheContactBookIsTheOneShown() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        host.signIn("+15550100000");
        new TagDb(null, AccountDataStore.getMci(), "tag-family", "Family", false, "manual", true, false).insert(true, app);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().visible().get();
        ContactListFragment book = (ContactListFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ContactListFragment).findFirst().get();
        for (int i = 0; i < 200 && book.sidePaneList.getCount() < 6; i++, Thread.sleep(25)) ShadowLooper.idleMainLooper();
        book.sidePaneList.performItemClick(null, 4, 4);   // the add-list row
        Intent create = shadowOf(home).getNextStartedActivity();

        CreateNewListActivity naming = Robolectric.buildActivity(CreateNewListActivity.class, create).setup().get();
        ((EditText) naming.findViewById(R.id.create_list_name)).setText("Band");
        naming.findViewById(R.id.create_list_next).performClick();
        Intent next = shadowOf(naming).getNextStartedActivity();
        SelectContactsActivity select = Robolectric.buildActivity(SelectContactsActivity.class, next).setup().visible().get();
        shadowOf(select).clickMenuItem(R.id.done);
        shadowOf(naming).receiveResult(next, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        shadowOf(home).receiveResult(create, shadowOf(naming).getResultCode(), shadowOf(naming).getResultIntent());

        for (int i = 0; i < 200 && book.sidePaneList.getCount() < 7; i++, Thread.sleep(25)) ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        assertEquals("Band", book.filterTitle);
        assertEquals("Band", ((SidePaneItem) book.sidePaneList.getItemAtPosition(book.sidePaneList.getCheckedItemPosition())).getTitle());
    }
}
