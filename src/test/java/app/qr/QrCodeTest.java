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
import android.net.Uri;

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
        Application app = RuntimeEnvironment.getApplication();
        host.backend.signedInUser("+15550100022", "Ann Qr");
        host.signIn("+15550100021");
        IContact user = new IContact();
        user.setIid("15550100022");
        // The camera sees the user's own code (the user's link as a QR code); the scanner reads it.
        BitMatrix code = new QRCodeWriter().encode(user.getUsernameHttpLink(), BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage picture = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getHeight(); y++) picture.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
        }
        File file = File.createTempFile("code", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        System.setProperty("camera", file.getPath());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent link;
        try {
            link = nextStarted(Robolectric.buildActivity(QrCodeScanningActivity.class).setup().get());
        } finally {
            System.clearProperty("camera");
        }
        assertEquals(user.getUsernameHttpLink(), link.getDataString());
        Intent profile = nextStarted(Robolectric.buildActivity(DeepLinkDispatcher.class, link).setup().get());
        assertEquals(NextGenContactDetailsView.class.getName(), profile.getComponent().getClassName());
        // The profile is of the user the server finds for the link (no feature switch on).
        NextGenContactDetailsView screen = Robolectric.buildActivity(NextGenContactDetailsView.class, profile).setup().get();
        Host.waitUntilShown(screen.getWindow().getDecorView(), "Ann Qr");
        Host.waitUntilShown(screen.getWindow().getDecorView(), "Connect");   // not yet connected
    }

    /** A login code's link carries the user's token to the web page only when the app's scanner opened it, not when another app names the scanner as its source. */
    @Test
    public void aLoginLinkCarriesTheTokenOnlyFromTheAppsScanner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+15550100023");
        IAccountManager.getOrCreateInstance(app);   // made on the phone by the feed worker that sign-in starts
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://new.bravatix.com/q/k1")).putExtra("deeplink_source_intent_extra_key", "qr_code_scanner");
        assertNull(nextStarted(Robolectric.buildActivity(DeepLinkDispatcher.class, link).setup().get()).getData().getQueryParameter("t"));
        ActivityController<DeepLinkDispatcher> scanned = Robolectric.buildActivity(DeepLinkDispatcher.class, link);
        shadowOf(scanned.get()).setCallingActivity(new ComponentName(app, QrCodeScanningActivity.class));   // the scanner starts it for a result
        assertNotNull(nextStarted(scanned.setup().get()).getData().getQueryParameter("t"));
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
