package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bravatix.chat.chatfragment.ChatFragment;
import com.bravatix.chat.models.ChatRoomSettings;
import com.bravatix.chat.models.ChatRoomSettings.Companion.ChatRoomType;
import com.bravatix.chat.mqttconnector.MqttClient;
import com.bravatix.models.UserSettings;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;

import net.BravaTix.R;

import com.google.gson.JsonArray;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.attachment.model.AttachmentData;
import app.attachments.AttachmentPickerSheet;
import app.contact.SignedInUser;
import io.moquette.broker.Server;
import testhost.Host;
import tools.AppStart;

/** Job 26: chat messages go out through the app's MQTT client to a real broker, and a message another client publishes shows below the room's history; a connected contact's and a group's Chat tabs open their chats, and text shared into the app for the contact's Chat is sent there. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule public final Host host = new Host();

    private Server broker;

    @After
    public void stopBroker() throws Exception {
        forgetFeatureFlags();
        MqttClient.reset();
        broker.stopServer();
        System.clearProperty(MqttClient.SERVER_URI_PROPERTY);
    }

    @Test
    public void messagesSentReachTheBrokerAndShowInOrderAndAnotherClientsMessageShows() throws Exception {
        broker = AppStart.startBroker();
        String uri = System.getProperty(MqttClient.SERVER_URI_PROPERTY);

        List<String> published = new CopyOnWriteArrayList<>();
        org.eclipse.paho.client.mqttv3.MqttClient other = new org.eclipse.paho.client.mqttv3.MqttClient(uri, "other-client", null);
        other.connect();
        other.subscribe("pub/#", (topic, message) -> published.add(new String(message.getPayload(), "UTF-8")));

        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        host.signIn("+15550100026");
        UserSettings.getInstance().loadUserInfo(); // as the app does after sign-in: the key that message iuids are made from
        for (int i = 0; i < 200 && UserSettings.getInstance().getUserIuidKey() == null; i++) Thread.sleep(25);
        UserSettings.getInstance().setPreferredChatSender(1);
        MqttClient.getInstance().connect();
        for (int i = 0; i < 200 && !MqttClient.getInstance().isMqttConnected(); i++) Thread.sleep(25);

        String bob = host.backend.signedInUser("+15550100027", "Bob Stone");
        for (int i = 1; i <= 12; i++) { // Bob's earlier messages, more than the screen holds: the chat fetches them when it opens
            SignedInUser.post(host.backend, "chatroom/room-26/", "{\"iuid\":\"c-bob-old-" + i + "\",\"chat_type\":1,\"payload\":{\"text\":\"Earlier " + i + "\"}}", bob);
        }
        ChatRoomSettings room = new ChatRoomSettings("room-26", ChatRoomType.SoloChat.getType(), null, null, null, null, null);
        // The contact details screen hosts the chat card's ChatFragment and gives it the viewer.
        FragmentActivity activity = Robolectric.buildActivity(NextGenContactDetailsView.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ChatFragment.Companion.getInstance(room, null, null, null, null, "", false, false, false, null)).commitNow();
        View screen = activity.getWindow().getDecorView();
        String[] sent = {"Hello Bob", "See you at noon"};
        for (int n = 0; n < sent.length; n++) {
            ((EditText) screen.findViewById(R.id.comment_edittext)).setText(sent[n]);
            screen.findViewById(R.id.post_comment).performClick();
            Host.waitUntilShown(screen, sent[n]);
            for (int i = 0; i < 200 && published.size() <= n; i++) sendQueued(app, "room-26"); // the phone is online: the sender's work runs
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the next message is typed a second later
        }
        assertEquals(2, published.size());
        assertTrue(published.get(0).contains("Hello Bob") && published.get(1).contains("See you at noon"));
        RecyclerView list = screen.findViewById(R.id.comments_recyclerview); // reversed: position 0 is the newest, at the bottom
        assertTrue("shown in order", position(list, "Hello Bob") > position(list, "See you at noon"));
        for (String text : sent) { // once each, and on screen (not scrolled above the list's top)
            List<View> rows = rows(list, text);
            assertEquals(text + " once", 1, rows.size());
            assertTrue(text + " on screen", rows.get(0).getTop() >= 0);
        }

        other.publish("chatroom/room-26/updates/chat", new MqttMessage(("{\"results\":[{\"iuid\":\"c-bob-1\",\"source_iuid\":\"room-26\",\"chat_type\":1,"
                + "\"ts_c\":" + System.currentTimeMillis() + ",\"payload\":{\"text\":\"Noon works\"},\"by_user\":{\"mci\":\"m-bob\"}}]}").getBytes("UTF-8")));
        Host.waitUntilShown(screen, "Noon works");
        assertTrue("the reply on screen below the history", rows(list, "Noon works").get(0).getBottom() <= list.getHeight());
        other.disconnect();
    }

    /** A chat whose view is made again (its card left and shown again) still shows a message that comes in after. */
    @Test
    public void aChatShownAgainStillShowsANewMessage() throws Exception {
        broker = AppStart.startBroker();
        host.signIn("+15550100263");
        MqttClient.getInstance().connect();
        for (int i = 0; i < 200 && !MqttClient.getInstance().isMqttConnected(); i++) Thread.sleep(25);
        ChatRoomSettings room = new ChatRoomSettings("room-263", ChatRoomType.SoloChat.getType(), null, null, null, null, null);
        FragmentActivity activity = Robolectric.buildActivity(NextGenContactDetailsView.class).setup().visible().get();
        ChatFragment chat = ChatFragment.Companion.getInstance(room, null, null, null, null, "", false, false, false, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        activity.getSupportFragmentManager().beginTransaction().detach(chat).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(chat).commitNow();

        org.eclipse.paho.client.mqttv3.MqttClient server = new org.eclipse.paho.client.mqttv3.MqttClient(System.getProperty(MqttClient.SERVER_URI_PROPERTY), "server", null);
        server.connect();
        server.publish("chatroom/room-263/updates/chat", new MqttMessage(("{\"results\":[{\"iuid\":\"c-cara-1\",\"source_iuid\":\"room-263\",\"chat_type\":1,"
                + "\"ts_c\":" + System.currentTimeMillis() + ",\"payload\":{\"text\":\"Back again\"},\"by_user\":{\"mci\":\"m-cara\"}}]}").getBytes("UTF-8")));
        server.disconnect();
        Host.waitUntilShown(activity.getWindow().getDecorView(), "Back again");
    }

    /** A system message (the room's own notice, not a member's) in the chat shows its text, and the chat goes on and shows the message after it. */
    @Test
    public void aChatWithASystemMessageShowsTheNextMessage() throws Exception {
        broker = AppStart.startBroker();
        java.util.concurrent.CountDownLatch subscribed = new java.util.concurrent.CountDownLatch(1);
        broker.addInterceptHandler(new io.moquette.interception.AbstractInterceptHandler() {   // the chat's room topic, taken by the broker
            @Override public String getID() { return "room-264"; }
            @Override public void onSessionLoopError(Throwable error) {}
            @Override public void onSubscribe(io.moquette.interception.messages.InterceptSubscribeMessage message) {
                if (message.getTopicFilter().contains("room-264")) subscribed.countDown();
            }
        });
        host.signIn("+15550100264");
        MqttClient.getInstance().connect();
        for (int i = 0; i < 200 && !MqttClient.getInstance().isMqttConnected(); i++) Thread.sleep(25);
        ChatRoomSettings room = new ChatRoomSettings("room-264", ChatRoomType.SoloChat.getType(), null, null, null, null, null);
        FragmentActivity activity = Robolectric.buildActivity(NextGenContactDetailsView.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ChatFragment.Companion.getInstance(room, null, null, null, null, "", false, false, false, null)).commitNow();

        assertTrue("the chat listens to its room", subscribed.await(10, TimeUnit.SECONDS));   // messages sent before that reach no one
        org.eclipse.paho.client.mqttv3.MqttClient server = new org.eclipse.paho.client.mqttv3.MqttClient(System.getProperty(MqttClient.SERVER_URI_PROPERTY), "server", null);
        server.connect();
        String[][] sent = {{"c-sys-1", "2", "Dana is now connected"}, {"c-dana-1", "1", "Hi there"}};
        for (String[] chat : sent) {
            server.publish("chatroom/room-264/updates/chat", new MqttMessage(("{\"results\":[{\"iuid\":\"" + chat[0] + "\",\"source_iuid\":\"room-264\",\"chat_type\":" + chat[1]
                    + ",\"ts_c\":" + System.currentTimeMillis() + ",\"payload\":{\"text\":\"" + chat[2] + "\"},\"by_user\":{\"mci\":\"m-dana\"}}]}").getBytes("UTF-8")));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        server.disconnect();
        Host.waitUntilShown(activity.getWindow().getDecorView(), "Hi there");
        Host.waitUntilShown(activity.getWindow().getDecorView(), "Dana is now connected");
    }

    /** The camera refused for good, the chat's attachments offer the app's settings; allowed there, the camera opens on the way back. */
    @Test
    public void cameraAllowedInTheSettingsOffered() throws Exception {
        broker = AppStart.startBroker();
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo camera = new ResolveInfo(); // the phone's camera app
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ChatRoomSettings room = new ChatRoomSettings("room-265", ChatRoomType.SoloChat.getType(), null, null, null, null, null);
        FragmentActivity activity = Robolectric.buildActivity(NextGenContactDetailsView.class).setup().visible().get();
        ChatFragment chat = ChatFragment.Companion.getInstance(room, null, null, null, null, "", false, false, false, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        activity.findViewById(R.id.attachment).performClick();
        ShadowLooper.idleMainLooper();
        AttachmentPickerSheet sheet = (AttachmentPickerSheet) chat.getChildFragmentManager().findFragmentByTag("bottom_picker");
        sheet.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED}); // refused, not to be asked again
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA); // allowed there, and back
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next == null ? null : next.intent.getAction());
    }

    @Test
    public void aConnectedContactsAndAGroupsChatTabsOpenTheirChats() throws Exception {
        broker = AppStart.startBroker();
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        String alice = host.signIn("+15550100261");
        UserSettings.getInstance().loadUserInfo(); // as the app does after sign-in: the user, whom messages are by
        for (int i = 0; i < 200 && UserSettings.getInstance().getUserIuidKey() == null; i++) Thread.sleep(25);
        String bob = host.backend.signedInUser("+15550100262", "Bob Stone");
        String bobMci = SignedInUser.get(host.backend, "users/me/", bob).getAsJsonObject("icontact").get("mci").getAsString();
        String aliceMci = SignedInUser.get(host.backend, "users/me/", alice).getAsJsonObject("icontact").get("mci").getAsString();
        SignedInUser.post(host.backend, "contacts/share/", "{\"values\":[{\"mci\":\"" + aliceMci + "\"}]}", bob); // Bob shares: connected
        String group = SignedInUser.post(host.backend, "groups/", "{\"name\":\"Book club\",\"members\":[{\"icontact\":{\"mci\":\"" + bobMci + "\"}}]}", alice).get("mci").getAsString();
        showServerCards(app);

        AttachmentData shared = new AttachmentData(); // job 41: text shared into the app, forwarded to Bob's Chat as the share screen opens him
        shared.text = "Meet at noon";
        for (String[] opened : new String[][] {{bobMci, "Chat"}, {group, "Group Chat"}}) {
            Intent open = new Intent(app, NextGenContactDetailsView.class).putExtra("iContact:mci", opened[0]);
            if (opened[1].equals("Chat")) open.putExtra("card:external_data", shared).putExtra("cardViewId", "com.bravatix.solochat");
            NextGenContactDetailsView details = Robolectric.buildActivity(NextGenContactDetailsView.class, open).setup().visible().get();
            View screen = details.getWindow().getDecorView();
            Host.waitUntilShown(screen, opened[1]); // the tab
            details.scrollToCard(opened[1].equals("Chat") ? "com.bravatix.solochat" : "com.bravatix.chatroom");
            for (int i = 0; i < 400 && screen.findViewById(R.id.comment_edittext) == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            }
            assertNotNull(opened[1] + " opens the chat", screen.findViewById(R.id.comment_edittext));
            View input = screen.findViewById(R.id.comment_edittext);
            for (int i = 0; i < 400 && !input.isShown(); i++) ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            assertTrue(opened[1] + ": the member may write", input.isShown());
            if (opened[1].equals("Chat")) { // the shared text is sent in the chat, once
                Host.waitUntilShown(screen.findViewById(R.id.comments_recyclerview), "Meet at noon");
                assertEquals(1, rows(screen.findViewById(R.id.comments_recyclerview), "Meet at noon").size());
                continue;
            }

            // In the group the user writes, then Bob, a member, answers in the group's room (kept, and published on its topic).
            MqttClient.getInstance().connect(); // as the sign-in does
            for (int i = 0; i < 200 && !MqttClient.getInstance().isMqttConnected(); i++) Thread.sleep(25);
            ((EditText) input).setText("Hello club");
            screen.findViewById(R.id.post_comment).performClick();
            Host.waitUntilShown(screen, "Hello club");
            for (int i = 0; i < 200 && WorkManager.getInstance(app).getWorkInfosByTag("c" + group).get().stream().anyMatch(w -> !w.getState().isFinished()); i++) sendQueued(app, "c" + group);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            JsonArray reply = new JsonArray();
            reply.add(SignedInUser.post(host.backend, "chatroom/c" + group + "/", "{\"iuid\":\"c-bob-g1\",\"chat_type\":1,\"payload\":{\"text\":\"See you there\"}}", bob));
            org.eclipse.paho.client.mqttv3.MqttClient server = new org.eclipse.paho.client.mqttv3.MqttClient(System.getProperty(MqttClient.SERVER_URI_PROPERTY), "server", null);
            server.connect();
            server.publish("chatroom/c" + group + "/updates/c-bob-g1", new MqttMessage(("{\"results\":" + reply + "}").getBytes("UTF-8")));
            server.disconnect();
            Host.waitUntilShown(screen, "See you there");
            RecyclerView list = screen.findViewById(R.id.comments_recyclerview);
            assertEquals("the reply once", 1, rows(list, "See you there").size());
            assertTrue("the reply after the user's message", position(list, "Hello club") > position(list, "See you there"));
        }
    }

    /**
     * Turns on the switch that has contact screens show the cards the server sends (test code only,
     * see README), in this test's Application (FeatureFlags keeps the preferences of the first).
     */
    public static void showServerCards(Application app) throws Exception {
        forgetFeatureFlags();
        app.getSharedPreferences("com.bravatix.feature_flags", 0).edit().putBoolean("feature_dynamic_cards", true).commit();
    }

    /** FeatureFlags reads the next test's Application again (the switch stays in this one's). */
    public static void forgetFeatureFlags() throws Exception {
        java.lang.reflect.Field kept = features.FeatureFlags.class.getDeclaredField("instance");
        kept.setAccessible(true);
        kept.set(null, null);
    }

    /** The phone is online: the room's queued sender work runs (a moment is given to it). */
    private static void sendQueued(Application app, String room) throws Exception {
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosByTag(room).get()) {
            if (work.getState() == WorkInfo.State.ENQUEUED) WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.getId());
        }
        Thread.sleep(25);
    }

    /** The rows of the list that show text. */
    private static List<View> rows(RecyclerView list, String text) {
        List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) if (Host.shows(list.getChildAt(i), text)) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The adapter position of the list row that shows text. */
    private static int position(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.shows(list.getChildAt(i), text)) return list.getChildAdapterPosition(list.getChildAt(i));
        }
        return -1;
    }
}
