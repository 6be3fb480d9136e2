package com.eltavik.profiledisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.network.ApiClientFactory;
import testhost.Host;

/** The profile pager built from the profiles the account keeps. */
@RunWith(RobolectricTestRunner.class)
public class ProfileV2DelTest {

    @Rule public final Host host = new Host();

    /** Opened offline before any profile was kept: the screen says so and closes, rather than showing an empty pager. */
    @Test
    public void withNoKeptProfilesTheScreenSaysSoAndCloses() throws Exception {
        Host.freshApp();
        host.signIn("+15555800041");
        int closedPort;
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = gone.getLocalPort();
        }
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/");   // the phone is offline
        ProfileV2Del profiles = Robolectric.buildActivity(ProfileV2Del.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(profiles.isFinishing());
    }
}
