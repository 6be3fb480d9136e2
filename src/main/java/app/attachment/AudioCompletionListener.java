/*
 * On playback completion, asks the owner's listener to reset its audio view for the stored url,
 * then resets and drops the shared static player and stops the owner's progress timer.
 */
package app.attachment;

import android.media.MediaPlayer;

import app.callbacks3.MultiCallback;

import java.util.Timer;

public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    public final AudioPlayer owner;
    public final String url;

    public AudioCompletionListener(AudioPlayer owner, String url, String url1) {
        this.owner = owner;
        // The stored url comes from the third constructor argument; the second argument is not
        // kept.
        this.url = url1;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (owner.listener != null) {
            ((MultiCallback) owner.listener).resetAudioView(Boolean.TRUE, url);
        }
        if (AudioPlayer.playerHolder.player != null) {
            AudioPlayer.playerHolder.player.reset();
            AudioPlayer.playerHolder.player = null;
            // The timer is only stopped when a player was still held.
            if (owner.timer != null) {
                owner.timer.cancel();
                owner.timer.purge();
                owner.timer = null;
            }
        }
    }
}
