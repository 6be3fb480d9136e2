package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bravatix.activities.HomeScreenV2;
import com.bravatix.activities.SelectContactsForSharingActivity;
import com.bravatix.activities.SettingsActivity;
import com.bravatix.fragments.IntouchPreferenceFragment;

import net.BravaTix.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;

/**
 * A dialog the screens share (ui.DialogUtils' message dialog): the home screen explains why it
 * needs the contacts once the user has turned them down, and OK asks for them again.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRationaleDialogTest {

    @Rule public final Host host = new Host();

    @Before
    public void signIn() throws Exception {
        Host.freshApp();
        host.signIn("+15550188");
    }

    @Test
    public void homeExplainsContactsPermissionAndOkAsksForIt() {
        Context context = RuntimeEnvironment.getApplication();
        // The user turned the contacts permission down before.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        HomeScreenV2 home = Robolectric.buildActivity(HomeScreenV2.class).create().start().resume().get();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = context.getString(R.string.permission_rationale_contacts, context.getString(R.string.app_link_name));
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(192, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    /** Settings > Sync now explains the contacts permission too; its Cancel only closes and asks for nothing. */
    @Test
    public void settingsRationaleCancelAsksNothing() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        IntouchPreferenceFragment fragment = (IntouchPreferenceFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container).getChildFragmentManager().findFragmentByTag("settings");
        fragment.findPreference(context.getString(R.string.pref_key_sms_permission)).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = context.getString(R.string.contacts_permission_rationale, context.getString(R.string.app_name));
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(settings).getLastRequestedPermission());
    }

    /** Leaving the sharing selection after a change asks first; its Cancel keeps the screen and the selection. */
    @Test
    public void selectionExitCancelStays() {
        SelectContactsForSharingActivity select = Robolectric.buildActivity(SelectContactsForSharingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        select.contactsFragment.selectionChanged = true;
        select.onBackPressed();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(select.isFinishing());
    }
}
