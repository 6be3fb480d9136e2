/*
 * Holds facts about one process: its name, pid, importance and default-process flag.
 */
package firebase.sessions

internal data class ProcessDetails(
    val processName: String,
    val pid: Int,
    val importance: Int,
    val isDefaultProcess: Boolean,
)
