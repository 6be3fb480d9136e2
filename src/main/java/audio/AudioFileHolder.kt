package audio

import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import player.AudioPlayerHolder

/** The views of an audio document row of a folder: its root, its player plank and its selection button. */
class AudioFileHolder(
    val primary: ConstraintLayout,
    val plankDocumentView: AudioPlayerHolder,
    val radioButton: RadioButton,
    val kind: Int
)
