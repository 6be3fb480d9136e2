package app.calllog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.provider.CallLog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bravatix.activities.UnsavedCallLogSelectionActivity;
import com.eltavik.helperclasses.AccountDataStore;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;
import testhost.PhoneContactsProvider;

/** Calls: numbers from the phone's call log that are in no contact are offered for saving, and the save reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UnsavedCallLogsTest {

    @Rule public final Host host = new Host();

    @Test
    public void unsavedNumbersFromTheCallLogAreOfferedAndSaved() throws Exception {
        Application app = Host.freshApp();
        PhoneContactsProvider.install();
        CallLogProvider.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The phone's call log has the calls before the user signs in (a call-log import that work
        // of the sign-in or of the last test starts then takes them too).
        // A minute apart: the app keys its copy of a call on the call's start time.
        String[] numbers = {"+15550181", "+15550182"};
        for (int i = 0; i < numbers.length; i++) {
            ContentValues call = new ContentValues();
            call.put("number", numbers[i]);
            call.put("type", CallLog.Calls.MISSED_TYPE);
            call.put("date", String.valueOf(System.currentTimeMillis() - 60_000L * (i + 1)));
            call.put("duration", "0");
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        }
        String token = host.signIn("+15550130");

        // What the home screen runs when the call log changes, on this test's Application (a thread
        // the last test left may have made the shared syncer on its own).
        CallLogSync.instance = new CallLogSync(app, AccountDataStore.getInstance(app));
        CallLogSync.updateCallLogs(app);

        Activity offer = Robolectric.buildActivity(UnsavedCallLogSelectionActivity.class).setup().get();
        Host.waitUntilShown(offer.getWindow().getDecorView(), "+15550181");
        Host.waitUntilShown(offer.getWindow().getDecorView(), "Save 2");

        // With the save credits from the stand-in, Save opens the save dialog and its Save all sends the numbers.
        for (int i = 0; i < 200 && AccountDataStore.instance.getAccountCreditBalance() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        offer.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) offer).getSupportFragmentManager().findFragmentByTag("scan_save_floating");
        dialog.getView().findViewById(R.id.primary_button).performClick();
        for (int i = 0; i < 200 && host.backend.savedNumbers(token).size() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        String saved = host.backend.savedNumbers(token).toString();
        assertTrue(saved, saved.contains("phone_calls") && saved.contains("+15550181") && saved.contains("+15550182"));
    }
}
