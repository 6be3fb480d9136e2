package com.eltavik.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import net.BravaTix.R;
import net.eltavik.otheractivities.CommonWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;

import testhost.Host;

/** The older main screen's tiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = tools.AppStart.WebPages.class)
public class MainAppTilesTest {

    @Rule public final Host host = new Host();

    /** The contacts update asks for the contacts first; allowed, the account's contacts sync is requested and allowed to run. */
    @Test
    public void contactsUpdateAsksForTheContacts() {
        Application app = Host.freshApp();
        host.signIn("+15554200811");
        MainApp main = Robolectric.buildActivity(MainApp.class).setup().get();
        main.findViewById(R.id.mainview_intouch_contacts_sync).performClick();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_CONTACTS, asked[0]);

        shadowOf(app).grantPermissions(asked);
        main.onRequestPermissionsResult(192, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Account account = AccountManager.get(app).getAccountsByType("net.mycontactid.accountsync")[0];
        assertTrue("the contacts sync is requested", ShadowContentResolver.getStatus(account, "com.android.contacts").syncRequests > 0);
        assertEquals("true", AccountManager.get(app).getUserData(account, "com.eltavik.account_manager.contact_sync_allowed"));
    }

    /** Notifications: the web page the server answers the posted session lists the user's pending requests. */
    @Test
    public void notificationsListThePendingRequests() {
        Application app = Host.freshApp();
        host.signIn("+15554200812");
        Account account = AccountManager.get(app).getAccountsByType("net.mycontactid.accountsync")[0];
        JsonObject request = new JsonObject();
        request.addProperty("uid", "r-812");
        request.addProperty("type", "connection_request");
        request.addProperty("time", System.currentTimeMillis());
        request.addProperty("message", "Dana Cruz wants to connect with you");
        request.addProperty("to", AccountManager.get(app).getUserData(account, "mci"));
        host.backend.addRequest(request);

        MainApp main = Robolectric.buildActivity(MainApp.class).setup().get();
        main.findViewById(R.id.mainview_user_notifications).performClick();
        Intent notifications = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), notifications.getComponent().getClassName());
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, notifications).setup().get();
        String shown = ((tools.AppStart.WebPages) Shadow.extract((WebView) page.webView)).page;
        assertTrue("the page lists the request: " + shown, shown.contains("Dana Cruz wants to connect with you"));
    }
}
