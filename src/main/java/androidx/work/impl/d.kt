package androidx.work.impl

object d {

    @JvmStatic
    fun startWork(launcher: WorkLauncher, workSpecId: StartStopToken) {
        launcher.startWork(workSpecId, null)
    }

    @JvmStatic
    fun stopWork(launcher: WorkLauncher, workSpecId: StartStopToken) {
        // stopWork always passes -512, while stopWorkWithReason lets the caller choose the value.
        launcher.stopWork(workSpecId, -512)
    }

    @JvmStatic
    fun stopWorkWithReason(launcher: WorkLauncher, workSpecId: StartStopToken, reason: Int) {
        launcher.stopWork(workSpecId, reason)
    }
}
