package com.eltavik.qrcodedisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.eltavik.profiledisplay.Profile;
import com.eltavik.qrcodescanner.CameraOpener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;

/** The older own-code screen: the user's code, and its scanner on the phone's older camera API. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {testhost.PhoneCamera.Features.class, testhost.PhoneCamera.Surfaces.class, testhost.PhoneCamera.OldCamera.class})
public class QRCodeViewerTest {

    @Rule public final Host host = new Host();

    /** Opened before the code was downloaded, the screen shows it once the download ends. */
    @Test
    public void codeShowsOnceDownloaded() throws Exception {
        Application app = Host.freshApp();
        host.signIn("+15554200801");
        QRCodeViewer viewer = Robolectric.buildActivity(QRCodeViewer.class).setup().visible().get();
        ImageView code = viewer.findViewById(R.id.QRImage);
        assertNull("no code yet", code.getDrawable());

        Robolectric.buildService(QRDownloaderService.class).create().startCommand(0, 1);
        for (int i = 0; i < 400 && code.getDrawable() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertNotNull("the downloaded code shows", code.getDrawable());
    }

    /** Scan QR code: the camera sees a user's code, and the code's id opens the profile screen to add. */
    @Test
    public void scannedCodeOpensItsProfile() throws Exception {
        Application app = Host.freshApp();
        host.signIn("+15554200802");
        Bitmap picture = new ServerConnectionManager("1", app).getQRCode("http://qr.example/*ann8");
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camera", file.getPath());
        try {
            QRCodeViewer viewer = Robolectric.buildActivity(QRCodeViewer.class).setup().visible().get();
            viewer.findViewById(R.id.scarQRCode).performClick();
            Intent scan = shadowOf(viewer).getNextStartedActivity();
            assertEquals(CameraOpener.class.getName(), scan.getComponent().getClassName());
            Activity scanner = Robolectric.buildActivity(CameraOpener.class, scan).setup().visible().get();
            for (int i = 0; i < 400 && !scanner.isFinishing(); i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            }
            shadowOf(viewer).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            Intent profile = shadowOf(viewer).getNextStartedActivity();
            assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
            assertEquals("http://qr.example/*ann8", profile.getStringExtra("ID_TO_ADD"));
        } finally {
            System.clearProperty("camera");
        }
    }
}
