/*
 * Timer task whose action code picks its job: codes 0 and 1 copy the audio player's progress to
 * the seek bar of the audio view behind the player's listener, and any other code asks an MQTT
 * client to reconnect.
 */
package app.attachment;

import android.widget.ProgressBar;

import app.callbacks3.MultiCallback;

import com.prisavo.views.AudioDocumentView;
import com.bravatix.models.Document;

import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;

public final class PlaybackProgressTask extends TimerTask {

    public final int action;
    /**
     * Its required type depends on action: AudioPlayer for codes 0 and 1, MqttAsyncClient
     * otherwise.
     */
    public final Object target;

    public PlaybackProgressTask(Object target, int action) {
        super();
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        // run executes on the thread of the Timer it was scheduled on, once per scheduled tick.
        switch (action) {
            case 0:
                AudioPlayer player = (AudioPlayer) target;
                // Any exception, such as a null listener or a target that is not an
                // AudioDocumentView, is swallowed so the tick is skipped rather than ending the
                // timer.
                try {
                    MultiCallback callback = (MultiCallback) player.listener;
                    int progress = player.getProgress();
                    Document document = ((AudioDocumentView) callback.target).getDocument();
                    String iuid = document != null ? document.getIuid() : null;
                    // Progress is only shown while the player is playing this view's document,
                    // matched by its iuid; a view without a document passes null.
                    if (player.isPlaying(iuid)) {
                        ProgressBar seekBar = ((AudioDocumentView) callback.target).seekBar;
                        if (seekBar != null) {
                            seekBar.setProgress(progress);
                        }
                    }
                } catch (Exception e2) {
                    // Do nothing
                }
                break;
            case 1:
                // Code 1 runs the same steps as code 0.
                AudioPlayer player1 = (AudioPlayer) target;
                try {
                    MultiCallback callback = (MultiCallback) player1.listener;
                    int progress = player1.getProgress();
                    Document document = ((AudioDocumentView) callback.target).getDocument();
                    String iuid = document != null ? document.getIuid() : null;
                    if (player1.isPlaying(iuid)) {
                        ProgressBar seekBar = ((AudioDocumentView) callback.target).seekBar;
                        if (seekBar != null) {
                            seekBar.setProgress(progress);
                        }
                    }
                } catch (Exception e2) {
                    // Do nothing
                }
                break;
            default:
                // The target must be an MqttAsyncClient here, or the cast throws.
                MqttAsyncClient client = (MqttAsyncClient) target;
                // A failed reconnect is printed and not retried here; another attempt needs
                // another scheduled run.
                try {
                    client.reconnect();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
