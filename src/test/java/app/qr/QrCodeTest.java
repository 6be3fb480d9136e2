package app.qr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.media.IntouchMediaUtils;

import com.bravatix.deeplink.DeepLinkDispatcher;
import com.bravatix.models.IContact;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.eltavik.profiledisplay.Profile;
import com.eltavik.qrcodedisplay.QRCodeViewer;
import com.eltavik.qrcodedisplay.QRDownloaderService;
import com.eltavik.qrcodescanner.CameraOpener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import testhost.Host;

/** Job 20: a scanned code of the app's own (another user's link) opens that user's profile; the older QR code the app fetches is read back to the user's id. */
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
        // The scanner hands the code's link on as IntouchMediaUtils does for a scanned code.
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        IntouchMediaUtils.openDeepLink(scanner, user.getUsernameHttpLink(), "qr_code_scanner", false);
        Intent link = shadowOf(scanner).getNextStartedActivity();
        DeepLinkDispatcher dispatcher = Robolectric.buildActivity(DeepLinkDispatcher.class, link).setup().get();
        Intent profile = null;
        for (int i = 0; i < 200 && profile == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            profile = shadowOf(dispatcher).getNextStartedActivity();
        }
        assertEquals(NextGenContactDetailsView.class.getName(), profile.getComponent().getClassName());
        // The profile is of the user the server finds for the link (no feature switch on).
        NextGenContactDetailsView screen = Robolectric.buildActivity(NextGenContactDetailsView.class, profile).setup().get();
        Host.waitUntilShown(screen.getWindow().getDecorView(), "Ann Qr");
        Host.waitUntilShown(screen.getWindow().getDecorView(), "Connect");   // not yet connected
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
