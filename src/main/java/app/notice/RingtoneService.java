package app.notice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.chat.observers.ChatRoomState;
import app.chat.observers.RxEventBus;

import com.bravatix.R;
import com.bravatix.models.MeetingNotificationData;
import com.bravatix.receivers.CallRejectReceiver;
import com.bravatix.utils.GsonProvider;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The ringing of an incoming in-app call: FirebasePushMessagesHandlerService starts it for a
 * "meeting" push with sub-command "ring", the call in "extras_meeting_notification_data_json".
 * It rings and shows the incoming-call notification; its Decline sends action.END_CALL to
 * CallRejectReceiver (which rejects the meeting, then cancels the notification by its id).
 * The ringing ends on "end_ringing_service" (posted by CallRejectReceiver) or "ring_end" (push).
 */
public class RingtoneService extends ServiceDefaults {
    static final int NOTIFICATION_ID = 2501;

    private Ringtone ringtone;
    private Disposable subscription;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MeetingNotificationData data = intent == null ? null : GsonProvider.getGson().fromJson(
                intent.getStringExtra("extras_meeting_notification_data_json"), MeetingNotificationData.class);
        if (data == null || data.getMeeting() == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Intent decline = new Intent(this, CallRejectReceiver.class).setAction("action.END_CALL")
                .putExtra("extras_meeting_iuid", data.getMeeting().getIuid())
                .putExtra("extras_notification_id", NOTIFICATION_ID);
        Notification notification = new NotificationCompat.Builder(this, "ita.notifications.general")
                .setSmallIcon(R.drawable.noti_default)
                .setContentTitle(getString(R.string.incoming_call))
                .setContentText(data.getBy_user_name())
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true)
                .addAction(0, getString(R.string.decline), PendingIntent.getBroadcast(this, NOTIFICATION_ID,
                        decline, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification);
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (ringtone != null) ringtone.play();
        }
        if (subscription == null) {
            subscription = RxEventBus.eventsOfType(ChatRoomState.class).subscribe(event -> {
                if ("ring_end".equals(event.name)) NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
                if ("ring_end".equals(event.name) || "end_ringing_service".equals(event.name)) stopSelf();
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (ringtone != null) ringtone.stop();
        if (subscription != null) subscription.dispose();
        super.onDestroy();
    }
}
