package androidx.work.impl

object d {

    @JvmStatic
    fun a(launcher: WorkLauncher, workSpecId: StartStopToken) {
        launcher.startWork(workSpecId, null)
    }

    @JvmStatic
    fun b(launcher: WorkLauncher, workSpecId: StartStopToken) {
        // b always passes -512, while c lets the caller choose the value.
        launcher.stopWork(workSpecId, -512)
    }

    @JvmStatic
    fun c(launcher: WorkLauncher, workSpecId: StartStopToken, i: Int) {
        launcher.stopWork(workSpecId, i)
    }
}
