package camera

import app.camera.LogFormatter

/**
 * The location of a photo is being looked up.
 */
object LoadingResult : LogFormatter() {
    override fun toString(): String = "Loading"
}
