package com.eltavik.profileedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.eltavik.helperclasses.DatabaseHelper;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.mainapp.MainApp;
import com.eltavik.offlinechannel.ChannelDataProcessor;
import com.eltavik.profiledisplay.ProfileContextMenu;
import com.eltavik.registration.RegistrationCred;
import com.eltavik.registration.RegistrationProfile;
import com.eltavik.sendcontact.SendContact;

import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;
import net.eltavik.otheractivities.LandingScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.network.ApiClientFactory;
import testhost.Host;

/** The older main screen's own profile: shown, two fields changed through their menus, saved; and sent to an app user's id, with the profiles checked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // a missing stored QR image decodes to none, as on a device
public class ProfileEditorTest {

    @Rule public final Host host = new Host();

    @Test
    public void changedFieldsAreSavedAndShownAgain() throws Exception {
        ProfileEditor editor = openOwnProfile("nora41", "Nora Vik", "nora@vik.example", "+15554100011");
        assertTrue(Host.shows(editor.getWindow().getDecorView(), "nora@vik.example"));
        assertTrue(Host.shows(editor.getWindow().getDecorView(), "+1-5554100011"));

        chooseInFieldMenu(editor, R.id.profile_edit_email_id_display_linearlayout, 0);   // Edit
        ((EditText) editor.findViewById(R.id.profile_edit_email_id)).setText("");
        chooseInFieldMenu(editor, R.id.profile_edit_phone_num_display_linearlayout, 0);   // Edit
        ((EditText) editor.findViewById(R.id.profile_edit_phone_num)).setText("5554100099");

        ProfileEditor again = saveAndOpenAgain(editor);
        assertTrue(Host.shows(again.getWindow().getDecorView(), "+1-5554100099"));
        assertFalse(Host.shows(again.getWindow().getDecorView(), "nora@vik.example"));
    }

    @Test
    public void contactIsSentToAnAppUsersId() throws Exception {
        Map<String, String> other = new HashMap<>();
        other.put("iid", "omar41");
        other.put("password", "secret8");
        new ServerConnectionManager("test", null).registerUser(other);
        MainApp home = signUp("lena41", "Lena Dahl", "lena@dahl.example", "+15554100021");
        home.findViewById(R.id.mainview_send_contact).performClick();
        SendContact send = Robolectric.buildActivity(SendContact.class, shadowOf(home).getNextStartedActivity()).setup().get();
        CheckBox personal = (CheckBox) ((ViewGroup) send.findViewById(R.id.share_contact_avatars)).getChildAt(0);
        assertEquals("Personal", personal.getText().toString());
        assertTrue(personal.isChecked());

        ((EditText) send.findViewById(R.id.share_contact_id_to_share_with)).setText("omar41");
        send.findViewById(R.id.share_contact_share_button).performClick();
        assertNotNull("the send is handed to the offline channel's job", ((JobScheduler) send.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(987));
        ChannelDataProcessor job = Robolectric.buildService(ChannelDataProcessor.class).create().get();
        Thread worker = new Thread(() -> job.onHandleWork(new Intent()));   // the job it enqueued, on the job's own thread
        worker.start();
        for (int i = 0; i < 200 && worker.isAlive(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();   // its answer is observed on the main thread
        }

        URLConnection contacts = new URL(ApiClientFactory.getBaseUrl() + "contacts/?version=-1&page_size=500").openConnection();
        contacts.setRequestProperty("Authorization", "Token " + AccountManager.get(send).getUserData(
                AccountManager.get(send).getAccountsByType("net.mycontactid.accountsync")[0], "net.mycontactid.accountsync2"));
        try (InputStream in = contacts.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"iid\":\"omar41\""));
        }
    }

    @Test
    public void onlyTheCheckedProfilesGoWithTheSentContact() throws Exception {
        MainApp home = signUp("pia58", "Pia Lund", "pia@lund.example", "+15555800021");
        new IntouchIdAccountManager(home).setCurrentUserStructure(new JSONObject("{\"name\":{\"given\":\"Pia\",\"family\":\"Lund\"},"
                + "\"avatars\":[{\"type\":\"personal\",\"avatar_label\":\"Personal\"},{\"type\":\"work\",\"avatar_label\":\"Work\"}]}"));
        home.findViewById(R.id.mainview_send_contact).performClick();
        SendContact send = Robolectric.buildActivity(SendContact.class, shadowOf(home).getNextStartedActivity()).setup().get();
        CheckBox work = (CheckBox) ((ViewGroup) send.findViewById(R.id.share_contact_avatars)).getChildAt(1);
        assertEquals("Work", work.getText().toString());
        work.setChecked(false);
        ((EditText) send.findViewById(R.id.share_contact_id_to_share_with)).setText("omar58");
        send.findViewById(R.id.share_contact_share_button).performClick();

        try (Cursor queued = new DatabaseHelper(send).getReadableDatabase().rawQuery("SELECT api_data_to_send FROM offline_channel"
                + new IntouchIdAccountManager(send).getCurrentUserUniqueIntouchId(), null)) {   // the request the offline channel sends
            assertTrue(queued.moveToLast());
            JSONObject request = new JSONArray(queued.getString(0)).getJSONObject(0);
            assertEquals("[{\"type\":\"personal\"}]", String.valueOf(request.optJSONArray("privacy")));
        }
    }

    @Test
    public void numberAddedThroughTheFieldMenuIsSaved() throws Exception {
        ProfileEditor editor = openOwnProfile("ivo45", "Ivo Berg", "ivo@berg.example", "+15554500001");
        chooseInFieldMenu(editor, R.id.profile_edit_phone_num_display_linearlayout, 1);   // Add
        ((EditText) editor.findViewById(R.id.profile_edit_phone_num)).setText("5554500002");

        ProfileEditor again = saveAndOpenAgain(editor);
        assertTrue(Host.shows(again.getWindow().getDecorView(), "+1-5554500001"));
        assertTrue(Host.shows(again.getWindow().getDecorView(), "+1-5554500002"));
    }

    @Test
    public void fieldMenuDeletesOfAnEmailAndANumberAreSaved() throws Exception {
        ProfileEditor editor = openOwnProfile("ada45", "Ada Holm", "ada@holm.example", "+15554500011");
        chooseInFieldMenu(editor, R.id.profile_edit_email_id_display_linearlayout, 2);   // Delete
        chooseInFieldMenu(editor, R.id.profile_edit_phone_num_display_linearlayout, 2);
        assertFalse(Host.shows(editor.getWindow().getDecorView(), "ada@holm.example"));
        assertFalse(Host.shows(editor.getWindow().getDecorView(), "+1-5554500011"));

        ProfileEditor again = saveAndOpenAgain(editor);
        assertFalse(Host.shows(again.getWindow().getDecorView(), "ada@holm.example"));
        assertFalse(Host.shows(again.getWindow().getDecorView(), "+1-5554500011"));
    }

    @Test
    public void croppedPhotoIsSavedAndShownOnReopening() throws Exception {
        ProfileEditor editor = openOwnProfile("uma45", "Uma Falk", "uma@falk.example", "+15554500031");
        editor.findViewById(R.id.profile_info_contact_image).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF2E7D32);
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        ProfileEditor again = saveAndOpenAgain(editor);
        ImageView photo = (ImageView) again.findViewById(R.id.profile_info_contact_image);
        for (int i = 0; i < 200 && !(photo.getDrawable() instanceof BitmapDrawable); i++) {   // the download, then the handler's redraw
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the saved photo is downloaded and shown", photo.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(0xFF2E7D32, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void websiteAndAddressAreSavedAndShownAgain() throws Exception {
        ProfileEditor editor = openOwnProfile("tove41", "Tove Aas", "tove@aas.example", "+15554100051");
        editor.findViewById(R.id.profile_edit_add_more_social_ids).performClick();
        ((EditText) editor.findViewById(R.id.profile_edit_social_id)).setText("https://tove.example/log");
        editor.findViewById(R.id.profile_edit_add_more_addresses).performClick();
        ((EditText) editor.findViewById(R.id.profile_edit_address_street1)).setText("7 Elm Lane");
        ((EditText) editor.findViewById(R.id.profile_edit_city)).setText("Molde");

        ProfileEditor again = saveAndOpenAgain(editor);
        for (String shown : new String[]{"https://tove.example/log", "7 Elm Lane", "Molde"}) {
            assertTrue(shown, Host.shows(again.getWindow().getDecorView(), shown));
        }
    }

    @Test
    public void removedWebsiteGoesAloneAndEditedSocialIdIsKept() throws Exception {
        ProfileEditor editor = openOwnProfile("ivar41", "Ivar Lie", "ivar@lie.example", "+15554100041");
        ViewGroup social = editor.findViewById(R.id.profile_social_linlayout);
        editor.findViewById(R.id.profile_edit_add_more_social_ids).performClick();
        ((Spinner) social.getChildAt(0).findViewById(R.id.profile_edit_social_type)).setSelection(4);   // Skype
        ((EditText) social.getChildAt(0).findViewById(R.id.profile_edit_social_id)).setText("ivar.lie41");
        editor.findViewById(R.id.profile_edit_add_more_social_ids).performClick();
        ((EditText) social.getChildAt(1).findViewById(R.id.profile_edit_social_id)).setText("https://ivar.example");
        saveAndAwaitAnswer(editor);

        social = editor.findViewById(R.id.profile_social_linlayout);
        social.getChildAt(1).performClick();   // the website's plank, made editable
        editor.findViewById(R.id.profile_edit_social_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();   // the dialog hands its button on through its handler
        social.getChildAt(0).performClick();
        ((EditText) editor.findViewById(R.id.profile_edit_social_id)).setText("ivar.lie42");

        ProfileEditor again = saveAndOpenAgain(editor);
        assertTrue(Host.shows(again.getWindow().getDecorView(), "ivar.lie42"));
        assertFalse(Host.shows(again.getWindow().getDecorView(), "ivar.lie41"));
        assertFalse(Host.shows(again.getWindow().getDecorView(), "https://ivar.example"));
    }

    @Test
    public void lastEmailOpensForEditAfterTwoEarlierAreRemoved() throws Exception {
        ProfileEditor editor = openOwnProfile("emil41", "Emil Rud", "emil@rud.example", "+15554100061");
        ViewGroup emails = editor.findViewById(R.id.profile_edit_email_id_display_linearlayout);
        for (String more : new String[]{"emil2@rud.example", "emil3@rud.example"}) {
            editor.findViewById(R.id.profile_edit_add_more_email).performClick();
            ((EditText) emails.getChildAt(emails.getChildCount() - 1).findViewById(R.id.profile_edit_email_id)).setText(more);
        }
        saveAndAwaitAnswer(editor);

        emails = editor.findViewById(R.id.profile_edit_email_id_display_linearlayout);
        for (int removed = 0; removed < 2; removed++) {
            emails.getChildAt(0).performClick();   // made editable, then removed
            editor.findViewById(R.id.profile_edit_email_remove).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        emails.getChildAt(0).performClick();
        assertEquals("emil3@rud.example", ((EditText) editor.findViewById(R.id.profile_edit_email_id)).getText().toString());
    }

    @Test
    public void profileScreenOpensWhileTheServerIsSlowToAnswer() throws Exception {
        MainApp home = signUp("ola58", "Ola Moe", "ola@moe.example", "+15555800011");
        home.findViewById(R.id.mainview_user_profile).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        ProfileEditor editor;
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {   // takes the request, answers nothing
            System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            long start = System.currentTimeMillis();
            editor = Robolectric.buildActivity(ProfileEditor.class, opened).setup().get();
            assertTrue("the screen is not held by the fetch", System.currentTimeMillis() - start < 10000);
            assertFalse(editor.isFinishing());
        }   // the server goes away: the fetch fails
        for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Server error. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    /** Save, then the stand-in's answer shown. */
    private static void saveAndAwaitAnswer(ProfileEditor editor) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        editor.findViewById(R.id.profile_edit_save).performClick();
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Your profile is saved", ShadowToast.getTextOfLatestToast());
    }

    /** The sign-up, then the editor opened from the main screen's profile tile. */
    private static ProfileEditor openOwnProfile(String id, String name, String email, String number) throws InterruptedException {
        MainApp home = signUp(id, name, email, number);
        home.findViewById(R.id.mainview_user_profile).performClick();
        return fetched(Robolectric.buildActivity(ProfileEditor.class, shadowOf(home).getNextStartedActivity()).setup().get());
    }

    /** The editor once its own profile, fetched on a worker thread, is shown. */
    private static ProfileEditor fetched(ProfileEditor editor) throws InterruptedException {
        for (int i = 0; i < 200 && editor.findViewById(R.id.profile_edit_save) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return editor;
    }

    /** A long press on the list's first field, then the menu's item at that position (0 Edit, 1 Add, 2 Delete). */
    private static void chooseInFieldMenu(ProfileEditor editor, int listId, int item) {
        ((ViewGroup) editor.findViewById(listId)).getChildAt(0).performLongClick();
        Intent menuIntent = shadowOf(editor).getNextStartedActivity();
        ProfileContextMenu menu = Robolectric.buildActivity(ProfileContextMenu.class, menuIntent).setup().get();
        menu.getListView().performItemClick(null, item, item);
        shadowOf(editor).receiveResult(menuIntent, Activity.RESULT_OK, shadowOf(menu).getResultIntent());
    }

    /** Save, its answer awaited, then the editor opened again as the profile tile opens it. */
    private static ProfileEditor saveAndOpenAgain(ProfileEditor editor) throws InterruptedException {
        saveAndAwaitAnswer(editor);
        return fetched(Robolectric.buildActivity(ProfileEditor.class, editor.getIntent()).setup().get());
    }

    /** The older sign-up through its screens, ending on the main screen. */
    private static MainApp signUp(String id, String name, String email, String number) throws InterruptedException {
        Host.freshApp();
        LandingScreen landing = Robolectric.buildActivity(LandingScreen.class).setup().get();
        landing.findViewById(R.id.signup).performClick();
        RegistrationCred cred = Robolectric.buildActivity(RegistrationCred.class, shadowOf(landing).getNextStartedActivity()).setup().get();
        ((EditText) cred.findViewById(R.id.reg_username)).setText(id);
        ((EditText) cred.findViewById(R.id.reg_password)).setText("secret7");
        cred.findViewById(R.id.registerBtn).performClick();
        RegistrationProfile profile = Robolectric.buildActivity(RegistrationProfile.class, nextScreen(cred)).setup().get();
        ((EditText) profile.findViewById(R.id.edittext_name)).setText(name);
        ((EditText) profile.findViewById(R.id.edittext_email)).setText(email);
        ((EditText) profile.findViewById(R.id.edittext_mobile_no)).setText(number);
        profile.findViewById(R.id.btnRegistrationComplete).performClick();
        return Robolectric.buildActivity(MainApp.class, nextScreen(profile)).setup().get();
    }

    private static Intent nextScreen(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen started by " + activity);
    }
}
