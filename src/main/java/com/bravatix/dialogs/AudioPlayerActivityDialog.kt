package com.bravatix.dialogs

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.attachment.AudioPlayerManager
import app.dialogs.AudioDialogClickListener
import com.bravatix.models.Document
import com.bravatix.utils.CacheManager
import net.BravaTix.R

/**
 * Dialog-styled screen that plays an audio document; the document comes from CacheManager under
 * the key in the "extras_doc_key" extra.
 */
class AudioPlayerActivityDialog : AppCompatActivity() {
    var document: Document? = null
    lateinit var playButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_player_dialog)
        document = CacheManager.get(intent.getStringExtra("extras_doc_key"), false) as Document?
        findViewById<TextView>(R.id.audio_dialog_title).text = document?.name
        playButton = findViewById(R.id.audio_dialog_play)
        playButton.setOnClickListener(AudioDialogClickListener(this, 1))
        findViewById<Button>(R.id.audio_dialog_close).setOnClickListener(AudioDialogClickListener(this, 0))
        togglePlayback(true)
    }

    /** Plays the document, or pauses it while it plays; with [fromUser] false nothing is started. */
    fun togglePlayback(fromUser: Boolean) {
        if (AudioPlayerManager.isPlayingDocument(document?.iuid)) {
            AudioPlayerManager.pause()
            playButton.setText(R.string.audio_dialog_play)
        } else if (fromUser) {
            AudioPlayerManager.playDocument(document)
            playButton.setText(R.string.audio_dialog_pause)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AudioPlayerManager.stopAudioDocuments(listOfNotNull(document))
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
