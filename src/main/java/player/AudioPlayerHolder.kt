package player

import android.widget.LinearLayout
import com.google.android.exoplayer2.ui.PlayerControlView

/**
 * The views of an audio document's player (the included plank of an audio row): its root, which
 * holds the name, extra info, play/pause and progress views, and the player controls.
 */
class AudioPlayerHolder(
    val kind: Int,
    val root: LinearLayout,
    val playerControlView: PlayerControlView
)
