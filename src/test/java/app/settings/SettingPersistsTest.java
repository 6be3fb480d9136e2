package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bravatix.activities.SettingsActivity;
import com.bravatix.fragments.IntouchPreferenceFragment;
import com.google.gson.JsonElement;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;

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
