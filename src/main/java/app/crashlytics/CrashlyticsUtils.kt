/*
 * Describes running app processes and gates logging under the "FirebaseCrashlytics" tag.
 * getSameUidProcesses turns the ActivityManager's processes that share the app's uid into
 * ProcessInfoData records. getCurrentProcess picks the record whose pid matches this process, and
 * otherwise falls back to buildProcessInfo with a name from the platform. Every log helper calls
 * isLoggable before writing.
 */
package app.crashlytics

import app.model.ProcessInfo
import app.model.ProcessInfoBuilder
import app.model.ProcessInfoData
import app.collections.CollectionUtils
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log

class CrashlyticsUtils() {
    companion object {
        val instance = CrashlyticsUtils()

        val fallbackInstance = CrashlyticsUtils()

        /**
         * Used for a process missing from the ActivityManager list: importance defaults to 0,
         * defaultProcess is always false, and flags 1, 2 and 4 all end up set.
         */
        fun buildProcessInfo(processName: String, pid: Int, importance: Int = 0): ProcessInfoData {
            val builder = ProcessInfoBuilder()
            builder.processName = processName
            builder.pid = pid
            // setBits records which builder fields have been assigned
            val setBits = (builder.setBits.toInt() or 1).toByte()
            builder.importance = importance
            builder.defaultProcess = false
            builder.setBits = ((setBits.toInt() or 2) or 4).toByte()
            return builder.build()
        }

        fun getSameUidProcesses(context: Context): List<ProcessInfoData> {
            val uid = context.applicationInfo.uid
            val currentProcessName = context.applicationInfo.processName
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // A null process list gives an empty result, while a null processName throws
            // NullPointerException and aborts the whole list.
            return CollectionUtils.toArrayList(manager?.runningAppProcesses ?: listOf())
                .filter { processInfo -> processInfo.uid == uid }.map { processInfo ->
                    val builder = ProcessInfoBuilder()
                    val processName = processInfo.processName
                        ?: throw NullPointerException("Null processName")
                    builder.processName = processName
                    builder.pid = processInfo.pid
                    val setBits = (builder.setBits.toInt() or 1).toByte()
                    builder.importance = processInfo.importance
                    builder.setBits = (setBits.toInt() or 2).toByte()
                    // Only the process whose name equals the application's declared process name
                    // is marked as the default.
                    builder.defaultProcess = processName == currentProcessName
                    builder.setBits = (builder.setBits.toInt() or 4).toByte()
                    builder.build()
                }
        }

    }

    /**
     * INFO and above always pass. DEBUG sits below INFO, so it is logged only when the platform
     * reports the tag as loggable at that level.
     */
    fun isLoggable(level: Int): Boolean = Log.INFO <= level || Log.isLoggable("FirebaseCrashlytics", level)

    fun getCurrentProcess(context: Context): ProcessInfo {
        val pid = Process.myPid()

        getSameUidProcesses(context).find {
            it.pid == pid
        }?.let {
            return it
        }

        // Below API 28 the name is empty, and on API 28 to 32 a null from getProcessName also
        // becomes empty.
        val procName: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Process.myProcessName()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName() ?: ""
        } else {
            ""
        }
        return buildProcessInfo(procName, pid)
    }

    fun logDebug(msg: String) {
        if (isLoggable(Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", msg, null)
        }
    }

    fun logVerbose(msg: String) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", msg, null)
        }
    }

    fun logWarning(ex: Exception, msg: String) {
        if (isLoggable(Log.WARN)) {
            Log.w("FirebaseCrashlytics", msg, ex)
        }
    }

}
