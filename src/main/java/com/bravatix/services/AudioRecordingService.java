/*
 * Records the microphone as MPEG-4 with HE-AAC while running in the foreground under notification
 * id 9354324. The notification's Cancel action restarts this service with
 * ACTION_STOP_FOREGROUND_SERVICE. Any other start command replaces the recorder and restarts
 * RecordingTimer. The stop command deletes the file and stops the service, and onDestroy then
 * frees the recorder and clears the paused flag and the stored recording_iuid. buildNotification
 * keeps its builder so updateTitle can repost the title, and getElapsedTimeText formats
 * elapsedSeconds for display.
 */
package com.bravatix.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;

import app.device.SystemApiHelper;

import java.io.File;
import java.net.URI;

import app.videocompression.ErrorLogger;

import net.BravaTix.BravaTix;
import net.BravaTix.R;


import app.notice.RecordingTimer;
import app.notice.ServiceBinder;

/**
 * Foreground service that records microphone audio to the file at BravaTix.getRecordingUri(). It
 * reports its state to the UI with the local broadcasts rec_started, rec_cancel and rec_released.
 */
public class AudioRecordingService extends Service {

    public final ServiceBinder binder = new ServiceBinder();
    /**
     * True from onCreate until the first successful start is broadcast, so later start commands on
     * the same instance send no second rec_started with true.
     */
    public boolean startBroadcastPending = false;
    public int elapsedSeconds = 0;
    public CountDownTimer timer;
    public boolean cancelled = false;

    /**
     * Kept after buildNotification so updateTitle can change the title and repost without
     * rebuilding. It is null before the first non-stop start command.
     */
    public NotificationCompat.Builder notificationBuilder;
    public String recordingName = "";

    @Override public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        startBroadcastPending = true;
    }

    @Override
    public final void onDestroy() {
        // Each cleanup step has its own try, so a missing timer or a recorder that never started
        // does not block the rest of the cleanup.
        try {
            timer.cancel();
        } catch (Exception ignored) {
        }
        try {
            // stop throws when the recorder never started or is null. The catch then only attempts
            // release, so rec_released goes out only after a normal stop.
            recorder.stop();
            recorder.release();
            recorder = null;

            // inform the UI that we've released the recorder
            Intent broadcastIntent = new Intent("rec_released");
            broadcastIntent.putExtra("released", true);
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(broadcastIntent);
        } catch (Exception ignored) {
            try {
                recorder.release();
            } catch (Exception alsoIgnored) {
            }
            recorder = null;
        }
        recording = false;
        startBroadcastPending = false;
        try {
            BravaTix.setRecordingPaused(false);
            AppPreferences.getInstance(BravaTix.instance).putString("recording_iuid", null);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    public MediaRecorder recorder = null;
    public boolean recording = false;

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The name is kept across commands and becomes the notification's content text.
        if (intent.hasExtra("name")) {
            recordingName = intent.getStringExtra("name");
        }
        if ("ACTION_STOP_FOREGROUND_SERVICE".equals(intent.getAction())) {

            Intent broadcastIntent = new Intent("rec_cancel");
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(broadcastIntent);

            File f = null;
            try {
                // If the URI cannot be parsed, f stays null, and the delete below fails inside its
                // own try and is logged.
                f = new File(URI.create(BravaTix.getRecordingUri()));
            } catch (final Exception ignored) {
            }
            try {
                f.delete();
            } catch (Exception e) {
                ErrorLogger.log(e, "deleteRecording exception: ");
            }

            BravaTix.setRecordingPaused(false);

            // stopForeground(true) also removes the notification. stopSelf then leads to
            // onDestroy, which releases the recorder.
            stopForeground(true);
            stopSelf();

        } else {
            // From Q on the service types come from the manifest. updateTitle reposts to the same
            // id 9354324.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(9354324, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
            } else {
                startForeground(9354324,buildNotification());
            }

            // A running recorder is stopped and released first, so a repeated start command
            // replaces it rather than adding a second one.
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (Exception ignored) {
                }
                recorder.release();
            }
            recorder = null;
            recording = false;
            cancelled = false;

            // MediaRecorder needs this order: source, output format, output file and encoder, then
            // prepare and start. Calls made out of order throw.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            File f = null;
            try {
                f = new File(URI.create(BravaTix.getRecordingUri()));
            } catch (final Exception ignored) {
            }
            if (f != null)
                recorder.setOutputFile(f.getAbsolutePath());
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
            try {
                recorder.prepare();
                recorder.start();
                recording = true;
            } catch (Exception e) {
                AppLogger.logError("Media recorder  failed");
            }

            // Only a recorder that started stores the iuid and starts the timer.
            if (recording) {

                if (intent.hasExtra("iuid")) {
                    final String iuid = intent.getStringExtra("iuid");
                    AppPreferences.getInstance(BravaTix.instance).putString("recording_iuid", iuid);
                }

                try {
                    if (startBroadcastPending) {
                        // Tell the UI that recording has started.
                        Intent broadcastIntent = new Intent("rec_started");
                        broadcastIntent.putExtra("started", recording);
                        LocalBroadcastManager.getInstance(getApplicationContext())
                                .sendBroadcast(broadcastIntent);
                        startBroadcastPending = false;
                    }

                    // Any earlier timer is cancelled so that a single RecordingTimer runs.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new RecordingTimer(this).start();
                } catch (Exception ignored) {
                }
            } else {
                // inform the UI that recording failed.
                Intent broadcastIntent = new Intent("rec_started");
                broadcastIntent.putExtra("started", recording);
                LocalBroadcastManager.getInstance(getApplicationContext())
                        .sendBroadcast(broadcastIntent);
            }
        }

        // If the process is killed, the system does not restart this service.
        return START_NOT_STICKY;
    }

    /**
     * On O and later, the channel is registered before building. FLAG_CANCEL_CURRENT replaces any
     * earlier PendingIntent for this intent, and FLAG_IMMUTABLE is required when targeting Android
     * 12 and later.
     */
    public final Notification buildNotification() {
        // Create or update.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = SystemApiHelper.createAudioRecordingChannel();
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }

        Intent notificationIntent = new Intent(this, AudioRecordingService.class);
        notificationIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = "MyChannel";
        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle("Audio Recording...")
                .setContentText(recordingName)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.ic_stat_logo)
                .setColor(ContextCompat.getColor(this, R.color.notificationColor))
                .addAction(R.drawable.ic_stat_logo, "Cancel", pendingIntent);

        return notificationBuilder.build();
    }

    public final String getElapsedTimeText() {
        // Hours are shown from 3600 seconds on. For example, 3725 s gives 01:02:05 and 125 s
        // gives 02:05.
        int hours = elapsedSeconds / 3600;
        int minutes = (elapsedSeconds % 3600) / 60;
        int seconds = elapsedSeconds % 60;
        String timer ;
        if(elapsedSeconds >= 3600) {
            timer = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            timer = String.format("%02d:%02d", minutes, seconds);
        }
        return timer;
    }

    /**
     * Reposts under the foreground id, so the shown notification changes in place, and
     * setOnlyAlertOnce keeps the update silent. Before buildNotification has run, the builder is
     * null and the update is dropped.
     */
    public final void updateTitle(String title) {
        try {
            notificationBuilder.setContentTitle(title);
            NotificationManager m = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            m.notify(9354324, notificationBuilder.build());
        } catch (Exception e) {
            //ignore
        }
    }

}
