package app.notice;

import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravatix.services.AudioRecordingService;

import net.BravaTix.BravaTix;

/**
 * Ticks every 1000 ms with a Long.MAX_VALUE duration, so in practice it runs until cancelled and
 * onFinish does nothing.
 */
public final class RecordingTimer extends CountDownTimer {
    public final AudioRecordingService service;

    public RecordingTimer(AudioRecordingService service) {
        super(Long.MAX_VALUE, 1000);

        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (BravaTix.isRecordingPaused()) {
            // service.cancelled acts as the paused flag. Checking it first means the pause runs
            // once, not on every paused tick. Pause and resume are only attempted on API level N
            // or later.
            if (!service.cancelled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    service.recorder.pause();
                    service.cancelled = true;

                    Intent intent = new Intent("rec_status");
                    intent.putExtra("paused", service.cancelled);

                    LocalBroadcastManager.getInstance(service.getApplicationContext())
                            .sendBroadcast(intent);
                    service.updateTitle("Audio Recording (Paused) " + service.getElapsedTimeText());
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } else {
            if (service.cancelled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    service.recorder.resume();
                    service.cancelled = false;

                    Intent intent = new Intent("rec_status");
                    intent.putExtra("paused", service.cancelled);

                    LocalBroadcastManager.getInstance(service.getApplicationContext())
                            .sendBroadcast(intent);
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            // Seconds advance only on unpaused ticks, so the shown time leaves out time spent
            // paused.
            service.elapsedSeconds++;
            service.updateTitle("Audio Recording... " + service.getElapsedTimeText());
        }

        service.getElapsedTimeText();

        // The "audiorec" broadcast goes out on every tick, paused or not, carrying the current
        // formatted time.
        Intent intent = new Intent("audiorec");
        intent.putExtra("seconds", service.getElapsedTimeText());
        LocalBroadcastManager.getInstance(service.getApplicationContext())
                .sendBroadcast(intent);
    }

    @Override
    public void onFinish() {

    }
}
