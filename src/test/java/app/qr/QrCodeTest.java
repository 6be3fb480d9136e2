package app.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.bravatix.deeplink.DeepLinkDispatcher;
import com.bravatix.models.IContact;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.qrcodefeature.QrCodeScanningActivity;
import com.eltavik.helperclasses.IAccountManager;
import com.eltavik.profiledisplay.Profile;
import com.eltavik.qrcodedisplay.QRCodeViewer;
import com.eltavik.qrcodedisplay.QRDownloaderService;
import com.eltavik.qrcodescanner.CameraOpener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import testhost.Host;

/** Job 20: a code of the app's own (another user's link) scanned with the camera opens that user's profile; the older QR code the app fetches is read back to the user's id. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void theAppsOwnCodeScannedOpensThatProfile() throws Exception {
        host.backend.signedInUser("+15550100022", "Ann Qr");
        host.signIn("+15550100021");
        IContact user = new IContact();
        user.setIid("15550100022");
        // The camera sees the user's own code (the user's link as a QR code); the scanner reads it.
        Intent link = scan(user.getUsernameHttpLink()).intent;
        assertEquals(user.getUsernameHttpLink(), link.getDataString());
        Intent profile = nextStarted(Robolectric.buildActivity(DeepLinkDispatcher.class, link).setup().get());
        assertEquals(NextGenContactDetailsView.class.getName(), profile.getComponent().getClassName());
        // The profile is of the user the server finds for the link (no feature switch on).
        NextGenContactDetailsView screen = Robolectric.buildActivity(NextGenContactDetailsView.class, profile).setup().get();
        Host.waitUntilShown(screen.getWindow().getDecorView(), "Ann Qr");
        Host.waitUntilShown(screen.getWindow().getDecorView(), "Connect");   // not yet connected
    }

    /** A login code scanned with the app's scanner carries the user's token to the web page; the same link from another app, naming the scanner as its source, does not. */
    @Test
    public void aLoginCodeCarriesTheTokenOnlyFromTheAppsScanner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+15550100023");
        IAccountManager.getOrCreateInstance(app);   // made on the phone by the feed worker that sign-in starts
        ShadowActivity.IntentForResult scanned = scan("https://new.bravatix.com/q/k1");
        ActivityController<DeepLinkDispatcher> fromScanner = Robolectric.buildActivity(DeepLinkDispatcher.class, scanned.intent);
        // As on a phone, a screen started for a result knows its caller.
        if (scanned.requestCode >= 0) shadowOf(fromScanner.get()).setCallingActivity(new ComponentName(app, QrCodeScanningActivity.class));
        assertNotNull(nextStarted(fromScanner.setup().get()).getData().getQueryParameter("t"));
        assertNull(nextStarted(Robolectric.buildActivity(DeepLinkDispatcher.class, scanned.intent).setup().get()).getData().getQueryParameter("t"));
    }

    /** What the app's scanner starts when the camera sees that text as a QR code. */
    private static ShadowActivity.IntentForResult scan(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage picture = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getHeight(); y++) picture.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
        }
        File file = File.createTempFile("code", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        System.setProperty("camera", file.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        try {
            Activity scanner = Robolectric.buildActivity(QrCodeScanningActivity.class).setup().get();
            ShadowActivity.IntentForResult started = null;
            for (int i = 0; i < 400 && started == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
                started = shadowOf(scanner).getNextStartedActivityForResult();
            }
            shadowOf(scanner).getNextStartedActivity();   // the same start, in the list that nextStarted reads
            return started;
        } finally {
            System.clearProperty("camera");
        }
    }

    /** The screen the activity starts, once it does (its work runs on other threads, then on the main looper). */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 400 && started == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void aQrMadeForAContactIsReadBackToThatContact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+15550100020");
        AccountManager accounts = AccountManager.get(app);
        Account account = accounts.getAccountsByType("net.mycontactid.accountsync")[0];
        accounts.setUserData(account, "mci_display", "15550100020");

        Robolectric.buildIntentService(QRDownloaderService.class, new Intent(app, QRDownloaderService.class)).create().handleIntent();

        BufferedImage image = ImageIO.read(new File(app.getFilesDir(), accounts.getUserData(account, "mci") + ".png"));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        assertEquals("http://qr.example/*15550100020", read);

        Activity viewer = Robolectric.buildActivity(QRCodeViewer.class).setup().get();
        viewer.findViewById(R.id.scarQRCode).performClick();
        Intent scan = shadowOf(viewer).getNextStartedActivity();
        assertEquals(CameraOpener.class.getName(), scan.getComponent().getClassName());
        shadowOf(viewer).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("net.myContactID.users.cadd_mci_to_add", read));
        Intent profile = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals(read, profile.getStringExtra("ID_TO_ADD"));
    }
}
