package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bravatix.activities.AccountSettingsActivity;
import com.bravatix.activities.LoginWithMobile;
import com.bravatix.activities.SettingsActivity;
import com.bravatix.appupdatecheck.AppUpdateRequiredActivity;
import com.bravatix.fragments.IntouchPreferenceFragment;
import com.google.gson.JsonElement;

import app.network.ApiClientFactory;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;
import tools.AppStart;

/** A setting changed on the settings screen is kept, shown again on a new screen and synced to the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingPersistsTest {

    @Rule public final Host host = new Host();

    @Test
    public void aSettingPersists() throws Exception {
        Context context = Host.freshApp();
        String token = host.signIn("+15550391");
        String title = context.getString(R.string.pref_title_display_name_order);

        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        assertTrue(!lastNameFirst(screen));
        Host.waitUntilShown(screen.get().getWindow().getDecorView(), title);
        clickRow(screen.get().getWindow().getDecorView(), title);
        ShadowLooper.idleMainLooper();
        screen.pause().stop().destroy();

        // The screen's teardown queued the settings upload; the network is there.
        for (WorkInfo work : WorkManager.getInstance(context).getWorkInfosByTag("com.bravatix.app_worker_common_tag").get()) {
            WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(work.getId());
        }
        JsonElement synced = null;
        for (int i = 0; i < 200 && synced == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            synced = host.backend.kept(token, "settings");
        }
        assertNotNull("settings reached the server", synced);
        assertTrue(synced.getAsJsonObject().getAsJsonObject("data").getAsJsonObject("preferences")
                .get("preference_show_last_name_first").getAsBoolean());

        assertTrue("a new settings screen shows it", lastNameFirst(Robolectric.buildActivity(SettingsActivity.class).setup()));
    }

    /** Settings > Sync now starts the contacts sync, as the settings' initiator. */
    @Test
    public void syncNowStartsTheSync() throws Exception {
        Context context = Host.freshApp();
        host.signIn("+15550395");
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.GET_ACCOUNTS);
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        IntouchPreferenceFragment settings = (IntouchPreferenceFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.settings_container).getChildFragmentManager().findFragmentByTag("settings");
        Preference syncNow = settings.findPreference(settings.getString(2131954041));
        assertEquals(context.getString(R.string.menu_sync_now), syncNow.getTitle().toString());
        while (shadowOf((android.app.Application) context).getNextStartedService() != null) { }
        syncNow.performClick();
        Intent sync = shadowOf((android.app.Application) context).getNextStartedService();
        assertNotNull("a sync started", sync);
        assertEquals("settings", sync.getStringExtra(com.bravatix.utils.AppUtils.EXTRA_SYNC_INITIATOR));
    }

    /** Account: a second number, verified with the code sent to it, is added to the account and listed, without a failure. */
    @Test
    public void aSecondNumberIsAdded() throws Exception {
        Host.freshApp();
        String token = host.signIn("+15550392");
        AccountSettingsActivity account = Robolectric.buildActivity(AccountSettingsActivity.class).setup().visible().get();
        AppStart.waitFor(() -> Host.shows(account.getWindow().getDecorView(), "+15550392") ? true : null);   // the verified numbers came
        account.findViewById(R.id.activity_account_settings_add_phonenumber_button).performClick();
        Intent verify = shadowOf(account).getNextStartedActivityForResult().intent;
        LoginWithMobile login = Robolectric.buildActivity(LoginWithMobile.class, verify).setup().visible().get();
        AppStart.waitFor(() -> login.<EditText>findViewById(R.id.input_phone_number)).setText("+15550393");
        login.findViewById(R.id.btn_verify).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.waitFor(() -> login.findViewById(R.id.then_input));
        AppStart.enterCode(login, host.backend.lastMessageTo("+15550393"));

        AlertDialog added = AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog shown && shown.isShowing()
                && shown.findViewById(android.R.id.message) != null ? shown : null);
        assertEquals(login.getString(R.string.error_verifyid_reg_failed, "+15550393"),
                ((TextView) added.findViewById(android.R.id.message)).getText().toString());
        added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the verification returns OK", login.isFinishing() && shadowOf(login).getResultCode() == Activity.RESULT_OK);
        shadowOf(account).receiveResult(verify, Activity.RESULT_OK, null);
        AppStart.waitFor(() -> Host.shows(account.getWindow().getDecorView(), "+15550393") ? true : null);

        // A new username is kept by the server.
        account.<EditText>findViewById(R.id.activity_account_settings_username_edittext).setText("bea.k");
        account.findViewById(R.id.activity_account_settings_username_save_button).performClick();
        AppStart.waitFor(() -> "bea.k".equals(account.getState().currentUsername) ? true : null);
        assertEquals("bea.k", ApiClientFactory.createApiClient(account, token, false, false).getUserInfo().blockingFirst().getUserIContact().getIid());
    }

    /** About › Version checks for updates: a release the server has published opens the update screen. */
    @Test
    public void aPublishedUpdateOpensTheUpdateScreen() {
        Host.freshApp();
        host.signIn("+15550394");
        host.backend.publishRelease("6.39.0", "required");
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        IntouchPreferenceFragment settings = (IntouchPreferenceFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.settings_container).getChildFragmentManager().findFragmentByTag("settings");
        Preference version = settings.findPreference(settings.getString(2131954181));
        assertEquals("6.38.1", version.getSummary().toString());   // the installed version
        version.performClick();
        Intent update = AppStart.waitFor(() -> shadowOf(screen.get()).getNextStartedActivity());
        assertEquals(AppUpdateRequiredActivity.class.getName(), update.getComponent().getClassName());
    }

    private static boolean lastNameFirst(ActivityController<SettingsActivity> screen) {
        ShadowLooper.idleMainLooper();
        IntouchPreferenceFragment settings = (IntouchPreferenceFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.settings_container).getChildFragmentManager().findFragmentByTag("settings");
        CheckBoxPreference pref = settings.findPreference(settings.getString(R.string.pref_key_display_name_order));
        return pref.isChecked();
    }

    /** Clicks the list row that shows text, as a finger would. */
    private static void clickRow(View view, String text) {
        View row = find(view, text);
        assertNotNull(text, row);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        assertEquals(true, row.performClick());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
