/*
 * Plays a video from the URL in the intent extra "videoview_key_url" in a VideoView with a
 * MediaController attached. The activity finishes when Back is pressed. If the URL is missing,
 * onCreate throws IllegalArgumentException, so the launch fails.
 */
package com.bravatix.activities

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.widget.MediaController
import android.widget.VideoView
import com.bravatix.R

class NativeVideoActivity : Activity() {

    var videoUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unspecified orientation lets the system choose the rotation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_native_video)
        if (intent.hasExtra("videoview_key_url"))
            videoUrl = intent.getStringExtra("videoview_key_url")

        videoUrl?.let { vidUrl ->
            val mediaController = MediaController(this)
            val videoView = findViewById<VideoView>(R.id.videoview)
            videoView.setMediaController(mediaController)
            videoView.setVideoPath(vidUrl)
            // The controller and the view are linked both ways so the on-screen controls drive
            // playback.
            mediaController.setMediaPlayer(videoView)
            videoView.requestFocus()
            videoView.start()
        } ?: throw java.lang.IllegalArgumentException("No url provided!")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-down event of Back is consumed; every other key goes to the default
        // handling.
        if ((event != null) && ((event.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        const val DEFAULT_FLAG = 0x00
    }
}
