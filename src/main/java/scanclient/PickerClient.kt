package scanclient

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import scanner.ScanOptions

/**
 * Stands in for the Play services document scanner client (GmsDocumentScanner), which is not on
 * Maven Central. Without it no scanner can start, so both calls return a failed task and the
 * callers show their own "couldn't start scanner" message.
 */
class PickerClient(val options: ScanOptions) {

    fun getScanIntent(activity: Activity): Task<Intent> =
        Tasks.forException(UnsupportedOperationException("document scanner not available"))

    fun startScan(context: Context): Task<Intent> =
        Tasks.forException(UnsupportedOperationException("document scanner not available"))
}
