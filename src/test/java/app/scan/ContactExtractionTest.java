package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.dialogs.ScanSaveDialog;

import app.core.ScreenScanManager;

import com.bravatix.datacache.ContactExtractionStore;
import com.bravatix.services.ScreenCaptureFloatingOverlayService;
import com.bravatix.workers.ContactExtractionWorker;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;

import java.util.Arrays;

import testhost.Host;
import testhost.PhoneCamera;
import testhost.PhoneScreen;

/**
 * Job 22: scan and save goes past its intro, the overlay and the accessibility service to the screen
 * capture consent; the numbers in a screenshot's text are extracted by the server and kept for the
 * session; a captured screen's text is read, its numbers offered and saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void scanAndSaveGoesPastItsIntroToTheScreenCaptureConsent() throws Exception {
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

        Intent overlaySetting = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlaySetting.getAction());

        // The user allows the overlay, then turns the app's accessibility service on in the settings it opens.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home.get()).receiveResult(overlaySetting, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        View accessibility = home.get().getSupportFragmentManager().findFragmentByTag("in_app").requireView();
        Host.waitUntilShown(accessibility, home.get().getString(R.string.please_allow_accessibility));
        accessibility.findViewById(R.id.primary_button).performClick();
        ShadowLooper.idleMainLooper();
        Intent accessibilitySettings = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, accessibilitySettings.getAction());
        PhoneScreen.turnOnAccessibility(RuntimeEnvironment.getApplication());
        shadowOf(home.get()).receiveResult(accessibilitySettings, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();

        assertTrue(PhoneScreen.isCaptureConsent(home.get(), shadowOf(home.get()).getNextStartedActivityForResult().intent));
    }

    /** The capture the user consented to reads the phone's screen: its two numbers are offered, and Save all saves them. */
    @Test
    @Config(shadows = PhoneCamera.Film.class)
    public void aScreenOfTwoContactsIsReadOfferedAndSaved() throws Exception {
        Application app = Host.freshApp();
        String token = host.signIn("+15553500051");
        File screen = new File(app.getCacheDir(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(screen)) {
            written(320, 470, 18, "Ann Lee  +1 555 350 0051", "Bob Ray  +1 555 350 0052").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("screen", screen.getPath());
        ShadowSettings.setCanDrawOverlays(true);
        // The capture service as the home screen starts it with the user's consent.
        Intent start = new Intent(app, ScreenCaptureFloatingOverlayService.class).putExtra("extras_result_code", Activity.RESULT_OK)
                .putExtra("extras_data", PhoneScreen.consent()).putExtra("extras_scan_mode", "SAVE_MODE");
        ScreenCaptureFloatingOverlayService service = Robolectric.buildService(ScreenCaptureFloatingOverlayService.class, start).create().startCommand(0, 1).get();

        tap(service.idleActionView);   // a capture: its text is read and the server finds the numbers (online)
        tap(service.idleActionView);   // the same screen again: the scan ends, and its offer follows what is found
        View offer = ((ScanSaveDialog) service.getSaveController()).getDialogView();
        for (int i = 0; i < 800 && !Host.shows(offer, "2 numbers found"); i++) {
            for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosByTag(ContactExtractionWorker.class.getName()).get()) {
                if (work.getState() == WorkInfo.State.ENQUEUED) WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.getId());
            }
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        Host.waitUntilShown(offer, "2 numbers found");
        offer.findViewById(R.id.primary_button).performClick();
        for (int i = 0; i < 400 && host.backend.savedNumbers(token).size() < 2; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        System.clearProperty("screen");
        assertEquals(Arrays.asList("+15553500051", "+15553500052"), host.backend.savedNumbers(token).asList().stream().map(n -> n.getAsJsonObject().get("number").getAsString()).toList());
    }

    /** A white picture with the lines written on it, as a screen or a card shows them. */
    static Bitmap written(int width, int height, int size, String... lines) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setTextSize(size);
        for (int i = 0; i < lines.length; i++) new Canvas(picture).drawText(lines[i], 16, size * (2 + 2 * i), ink);
        return picture;
    }

    /** A finger's tap on an overlay view (down and up on it), which its touch listener takes. */
    private static void tap(View view) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        ShadowLooper.idleMainLooper();
    }
}
