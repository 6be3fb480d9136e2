/*
 * Java-static forwarders that pass a StartStopToken to a WorkLauncher. startWork always supplies
 * null as the second argument.
 */
package androidx.work.impl

import androidx.work.WorkInfo

object d {

    @JvmStatic
    fun startWork(launcher: WorkLauncher, workSpecId: StartStopToken) {
        launcher.startWork(workSpecId, null)
    }

    @JvmStatic
    fun stopWork(launcher: WorkLauncher, workSpecId: StartStopToken) {
        // stopWork always passes WorkInfo.STOP_REASON_UNKNOWN, while stopWorkWithReason lets the
        // caller choose the value.
        launcher.stopWork(workSpecId, WorkInfo.STOP_REASON_UNKNOWN)
    }

    /**
     * The reason is passed to the launcher unchanged, without any check.
     */
    @JvmStatic
    fun stopWorkWithReason(launcher: WorkLauncher, workSpecId: StartStopToken, reason: Int) {
        launcher.stopWork(workSpecId, reason)
    }
}
