package app.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import app.core.ScreenScanManager;

import com.bravatix.datacache.ContactExtractionStore;
import com.bravatix.workers.ContactExtractionWorker;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import testhost.Host;

/** Job 22: scan and save goes past its intro to the overlay request; the numbers in a screenshot's text are extracted by the server and kept for the session. */
@RunWith(RobolectricTestRunner.class)
public class ContactExtractionTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void numbersAreExtractedFromAText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+15550100022");
        ContactExtractionStore.INSTANCE.startSession("s-22", 10, false, false);
        Data input = new Data.Builder().putString("key_session_id", "s-22").putInt("key_seq_no", 1)
                .putString("key_source", "screen_capture")
                .putString("key_ocr_text", "Ann Lee\nMobile: +1 555 010-0101\nOffice (555) 010.0102, ext 12").build();

        ListenableWorker.Result result = TestListenableWorkerBuilder.from(app, ContactExtractionWorker.class)
                .setInputData(input).build().startWork().get();

        assertEquals(ListenableWorker.Result.success(), result);
        assertEquals(Arrays.asList("+15550100101", "5550100102"), new java.util.ArrayList<>(ContactExtractionStore.INSTANCE.getStore().getValue().getPhoneNumbers()));
    }

    @Test
    public void scanAndSaveAsksForTheOverlayPastItsIntro() throws Exception {
        host.signIn("+15550100023");
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class).create();
        ScreenScanManager manager = new ScreenScanManager(home.get(), (code, data) -> { });
        home.start().resume().visible();

        manager.startScanFlow();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        View overlay = home.get().getSupportFragmentManager().findFragmentByTag("in_app").requireView();
        Host.waitUntilShown(overlay, home.get().getString(R.string.scan_save_enable_title));
        overlay.findViewById(R.id.primary_button).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home.get()).getNextStartedActivityForResult().intent.getAction());
    }
}
