package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.attachment.model.AttachmentData;

import com.bravatix.activities.HomeScreenV2;
import com.bravatix.activities.NetworkingActivity;
import com.bravatix.deeplink.DeepLinkDispatcher;
import com.bravatix.fragments.ContactsPickerFragment;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.searchandexplore.SearchAndExploreActivity;
import com.bravatix.sharefromexternal.view.HandleSharingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testhost.Host;
import testhost.PhoneFiles;

/** A link of the app opens its screen through DeepLinkDispatcher; a shared text reaches the share screen. */
@RunWith(RobolectricTestRunner.class)
public class LinkAndShareTest {

    @Rule public final Host host = new Host();

    @Test
    public void aLinkOpensItsScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        host.signIn("+15550411");

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("spaces://search")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(DeepLinkDispatcher.class.getName(), resolve(context, view));
        DeepLinkDispatcher dispatcher = Robolectric.buildActivity(DeepLinkDispatcher.class, view).setup().get();
        assertEquals(SearchAndExploreActivity.class.getName(), shadowOf(dispatcher).getNextStartedActivity().getComponent().getClassName());

        // A link no route takes, and no other app: the dispatcher says so, and does not open it itself again.
        DeepLinkDispatcher unknown = Robolectric.buildActivity(DeepLinkDispatcher.class, new Intent(Intent.ACTION_VIEW, Uri.parse("spaces://nowhere/at/all"))).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertEquals(context.getString(net.BravaTix.R.string.error_no_application_can_perform_this_action), ShadowToast.getTextOfLatestToast());

        // A contact link without a trailing slash opens the contact's details, as one with it does.
        DeepLinkDispatcher contact = Robolectric.buildActivity(DeepLinkDispatcher.class, new Intent(Intent.ACTION_VIEW, Uri.parse("spaces://contact/c0a1b2c3"))).setup().get();
        assertEquals(NextGenContactDetailsView.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
    }

    /** spaces://networking: the home screen opens Discover people from its calls page. */
    @Test
    public void networkingLinkOpensDiscoverPeople() throws Exception {
        Host.freshApp();
        host.signIn("+15550413");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("spaces://networking")).addCategory(Intent.CATEGORY_BROWSABLE);
        DeepLinkDispatcher dispatcher = Robolectric.buildActivity(DeepLinkDispatcher.class, view).setup().get();
        HomeScreenV2 home = Robolectric.buildActivity(HomeScreenV2.class, shadowOf(dispatcher).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        String opened = null;
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null && opened == null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(NetworkingActivity.class.getName())) opened = next.getComponent().getClassName();
        }
        assertEquals(NetworkingActivity.class.getName(), opened);

        // A tab the home screen does not have: no other app takes the link, so it says so and does not hand it back to the dispatcher.
        dispatcher = Robolectric.buildActivity(DeepLinkDispatcher.class, new Intent(Intent.ACTION_VIEW, Uri.parse("spaces://attic"))).setup().get();
        home = Robolectric.buildActivity(HomeScreenV2.class, shadowOf(dispatcher).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNull(next.getData());
        }
        assertEquals(home.getString(net.BravaTix.R.string.error_no_application_can_perform_this_action), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedTextArrives() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        host.signIn("+15550412");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Meet at noon");
        assertEquals(HandleSharingActivity.class.getName(), resolve(context, send));
        HandleSharingActivity share = Robolectric.buildActivity(HandleSharingActivity.class, send).setup().get();
        Host.waitUntilShown(share.getWindow().getDecorView(), context.getString(net.BravaTix.R.string.fwd_to));
        // The text waits in the share data that goes with the contact the user picks next.
        Field shareData = HandleSharingActivity.class.getDeclaredField("shareData");
        shareData.setAccessible(true);
        assertEquals("Meet at noon", ((AttachmentData) shareData.get(share)).text);

        // Another app's intent with no type that names the app's own files in the internal forward list: no file is taken.
        Intent forward = new Intent(context, HandleSharingActivity.class).putStringArrayListExtra("internal_document_forward",
                new ArrayList<>(List.of(Uri.fromFile(new File(context.getFilesDir(), "notes.db")).toString())));
        assertTrue(((AttachmentData) shareData.get(Robolectric.buildActivity(HandleSharingActivity.class, forward).setup().get())).uris.isEmpty());
    }

    /** The share screen turned to landscape still shows one contact picker, not a second over the first. */
    @Test
    public void theTurnedShareScreenKeepsOnePicker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        host.signIn("+15550416");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Meet at noon");
        ActivityController<HandleSharingActivity> controller = Robolectric.buildActivity(HandleSharingActivity.class, send).setup();
        Host.waitUntilShown(controller.get().getWindow().getDecorView(), context.getString(net.BravaTix.R.string.fwd_to));
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        ShadowLooper.idleMainLooper();
        long pickers = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ContactsPickerFragment).count();
        assertEquals(1, pickers);
    }

    /** A contact card shared in keeps the name of its N line, quoted-printable letters and escapes alike; a NOTE line after it is no name. */
    @Test
    public void sharedContactCardKeepsItsName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        host.signIn("+15550414");
        PhoneFiles.install();
        File card = new File(context.getCacheDir(), "card.vcf");
        Files.write(card.toPath(), "BEGIN:VCARD\nVERSION:2.1\nN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:Cruz;Jos=C3=A9;;;\nTEL;CELL:+15550301\nNOTE:Met at the fair\nEND:VCARD\n".getBytes(StandardCharsets.UTF_8));
        Uri uri = PhoneFiles.download(card);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/x-vcard").putExtra(Intent.EXTRA_STREAM, uri);
        send.setClipData(ClipData.newRawUri(null, uri));
        HandleSharingActivity share = Robolectric.buildActivity(HandleSharingActivity.class, send).setup().get();
        Host.waitUntilShown(share.getWindow().getDecorView(), context.getString(net.BravaTix.R.string.fwd_to));
        Field shareData = HandleSharingActivity.class.getDeclaredField("shareData");
        shareData.setAccessible(true);
        assertEquals("Jos\u00e9 Cruz.jcf", ((AttachmentData) shareData.get(share)).items.get(0).name);
    }

    private static String resolve(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info.activityInfo.name;
    }
}
