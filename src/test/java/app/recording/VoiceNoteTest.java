package app.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.feed.query.DatabaseProvider;
import com.bravatix.chat.chatfragment.ChatFragment;
import com.bravatix.chat.models.ChatRoomSettings;
import com.bravatix.chat.models.ChatRoomSettings.Companion.ChatRoomType;
import com.bravatix.models.DocumentDb;
import com.bravatix.models.UserSettings;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.services.AudioRecordingService;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

import testhost.Host;

/** Job 27: the chat screen's mic button records a voice note with AudioRecordingService, and send attaches it to a chat message, whose row shows it with a play control. */
@RunWith(RobolectricTestRunner.class)
public class VoiceNoteTest {

    @Rule public final Host host = new Host();

    @Test
    public void aVoiceNoteIsRecordedAndAttached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        host.signIn("+15550100027");
        UserSettings.getInstance().loadUserInfo(); // the key that message iuids are made from
        for (int i = 0; i < 200 && UserSettings.getInstance().getUserIuidKey() == null; i++) Thread.sleep(25);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        ChatRoomSettings room = new ChatRoomSettings("room-27", ChatRoomType.SoloChat.getType(), null, null, null, null, null);
        FragmentActivity activity = Robolectric.buildActivity(NextGenContactDetailsView.class).setup().visible().get();
        ChatFragment chat = ChatFragment.Companion.getInstance(room, null, null, null, null, "", false, false, false, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();

        chat.requireView().findViewById(R.id.mic).performClick(); // the record action
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AudioRecordingService.class.getName(), started.getComponent().getClassName());
        ServiceController<AudioRecordingService> service = Robolectric.buildService(AudioRecordingService.class, started).create().startCommand(0, 1);
        ShadowMediaRecorder microphone = shadowOf(service.get().recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, microphone.getState());
        File file = new File(URI.create(BravaTix.getRecordingUri()));
        assertEquals(file.getAbsolutePath(), microphone.getOutputPath());
        assertEquals("room-27", BravaTix.getRecordingIuid());
        Files.write(file.toPath(), new byte[2048]); // what the microphone recorded (the shadow writes nothing)

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btResume).performClick(); // send
        ShadowLooper.idleMainLooper();
        assertNotNull("stopped", shadowOf(app).getNextStoppedService());
        service.destroy(); // the system stops it: the recorder is released and the chat screen sends the file
        ShadowLooper.idleMainLooper();

        DocumentDb attached = null;
        for (int i = 0; i < 200 && attached == null; i++) {
            for (DocumentDb doc : DatabaseProvider.INSTANCE.getOrCreateAppDatabase(app).getFolderDao().getPendingDocuments()) {
                if (file.getName().equals(doc.getName())) attached = doc;
            }
            Thread.sleep(25);
        }
        assertNotNull("attached to a chat message", attached);
        assertEquals("audio", attached.getType());
        Host.waitUntilShown(chat.requireView(), file.getName()); // the sent message's row: the voice note with its play control
        assertTrue(chat.requireView().findViewById(R.id.document_video_play).isShown());
    }
}
