/*
 * Runs a timed stress test of contact saving on whatever thread executes it. It generates dummy
 * contacts into the service's shared pendingContacts field, saves them in slices of 100 through
 * ContactSyncHelper, and keeps an ActivityCallback2 record per slice with timing, thread count,
 * battery and app version. Afterwards it reads device state (battery optimization, power saver,
 * free storage, memory), clears the logger's ring buffer, sums the records and writes two summary
 * debug lines. It then stops the DummyContactInsertionService and files a problem report tagged
 * debug_batch_test.
 */
package app.dispatch6

import android.content.Context
import android.os.BatteryManager
import android.os.Looper
import android.os.PowerManager
import android.os.Process
import app.callbacks3.MultiCallback
import app.contacts.sync.ContactSyncHelper
import app.videocompression.ErrorLogger
import com.bravatix.models.IContact
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.ContactUtils
import com.eltavik.helperclasses.AccountDataStore
import net.BravaTix.BravaTix
import net.BravaTix.services.DummyContactInsertionService
import org.json.JSONObject
import java.util.Arrays

/**
 * priority is an Android thread priority for Process.setThreadPriority, where lower values get
 * more CPU (-20 highest, 19 lowest); batchCount sets the number of slices and totalContacts the
 * number of dummy contacts.
 */
class ContactBatchTestTask(
    val service: DummyContactInsertionService,
    val priority: Int,
    val batchCount: Int,
    val totalContacts: Int
) : Runnable {

    override fun run() {
        // Ensure the thread has a Looper so any operation requiring one doesn't crash
        if (Looper.myLooper() == null) {
            // Looper.prepare throws if the thread already has a Looper, hence the null check.
            Looper.prepare()
        }
        // Replaces the service's list before slicing; each slice below rereads this field rather
        // than a local copy.
        service.pendingContacts = DummyContacts.create(totalContacts)
        try {
            // A failure, such as a priority the process may not set, is logged and the test goes
            // on at the current priority.
            Process.setThreadPriority(Process.myTid(), priority)
        } catch (e: Exception) {
            ErrorLogger.logException(e, "DummyContactService: Exception while setting thread priority: ")
        }
        val pendingContacts = ArrayList<ActivityCallback2>()
        val startTime = System.currentTimeMillis()
        // Counts only the time inside saveContacts, leaving out the battery and thread-count reads
        // that follow each save.
        var timeTookWithoutLogs: Long = 0
        // The range is inclusive, so batchCount = 3 runs i = 0 to 3, four iterations; a slice
        // starting past the end of the list comes out empty and is still saved and recorded.
        for (i in 0..batchCount) {
            val batch = service.pendingContacts
            val batch2 = ArrayList<IContact>()
            // Each packet holds 100 contacts
            val startIndex = i * 100
            val endIndex = startIndex + 100
            // Walks the whole list for every slice and keeps indices in [startIndex, endIndex);
            // for example i = 2 keeps 200 to 299, or fewer if the list is shorter.
            for (j in batch.indices) {
                if (j in startIndex until endIndex) {
                    batch2.add(batch[j] as IContact)
                }
            }
            try {
                val versionStartTime = System.currentTimeMillis()
                // Made per slice from the slice index and its real size, passed to the save inside
                // a MultiCallback, then kept for the summary.
                val activityCallback2 = ActivityCallback2(i, batch2.size)
                ContactSyncHelper.saveContacts(
                    service, "net.mycontactid.accountsync",
                    AccountDataStore.getAccountName(), batch2, "server", null, null,
                    MultiCallback(activityCallback2, 12)
                )
                timeTookWithoutLogs += System.currentTimeMillis() - versionStartTime
                val appVersion = BravaTix.appLifecycleState.appVersion
                val bm = service.batteryManager
                // -1 marks an unknown level when the service has no BatteryManager.
                val battery = bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1
                try {
                    // Thread.activeCount is only an estimate of live threads in the current thread
                    // group.
                    activityCallback2.threadCount = Thread.activeCount()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                activityCallback2.battery = battery
                activityCallback2.app = appVersion
                pendingContacts.add(activityCallback2)
            } catch (e: Exception) {
                // A failing slice is logged and skipped, so it adds nothing to the totals below.
                AppLogger.error("DummyContactService: Exception while saving version: $i: $e")
            }
        }
        // Check battery optimization settings
        var isBatteryRestricted = false
        try {
            val pm = BravaTix.instance.getSystemService(Context.POWER_SERVICE) as PowerManager
            // True when the app is not exempt from battery optimizations; it stays false if the
            // lookup throws.
            isBatteryRestricted = !pm.isIgnoringBatteryOptimizations(BravaTix.instance.packageName)
        } catch (e: Exception) {
            AppLogger.logError("Error while checking battery optimisation settings, error: " + e.message)
        }
        val powerManager = service.getSystemService(Context.POWER_SERVICE) as PowerManager
        val powerSaver = powerManager.isPowerSaveMode
        // Bytes become whole megabytes by integer division, e.g. 1,572,864,000 bytes gives 1500.
        val freeStorageMb = (AppUtils.getFreeStorageBytes() / (1024 * 1024)).toInt()
        // Falls back to an empty JSONObject so the summary prints {} when no memory info comes
        // back.
        val memoryInfo = ContactUtils.getMemoryInfo(service) ?: JSONObject()
        val logBuffer = AppLogger.ringBuffer
        var totalBatchTime = 0L
        var batchCountResult = 0
        var avgBatchSpeed = 0L
        var totalRawCount = 0
        var maxBatchTime: Long = 0
        var minBatchTime: Long = 0
        var rawCount = 0
        var dataCount = 0
        var extraTime = 0L
        var comparisonTime2 = 0L
        var permissionTime = 0L
        var fuzzyTime = 0L
        var averageTime = 0L
        try {
            // Empty the buffered log entries
            val count = logBuffer.size
            if (count != 0) {
                // Nulls the first size slots of the backing array and resets size, clearing
                // entries in place; bumping modCount marks the structural change the way list
                // implementations do.
                Arrays.fill(logBuffer.buffer, 0, count, null)
                logBuffer.size = 0
                logBuffer.modCount++
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Each record's fields are read as they stand once the loop is done, whatever the save
        // callbacks set by then.
        for (record in pendingContacts) {
            totalBatchTime += record.timeTaken
            avgBatchSpeed += record.dataTime
            batchCountResult += record.batchCount
            totalRawCount += record.rawCount
            rawCount += record.raws
            dataCount += record.datas
            if (maxBatchTime < record.batchMaxTime) {
                maxBatchTime = record.batchMaxTime
            }
            // The first record's value is taken as it is; after that only a smaller positive value
            // replaces it, so records with 40, 0, 25 give 25.
            if (minBatchTime == 0L) {
                minBatchTime = record.batchMinTime
            } else if (minBatchTime > record.batchMinTime && record.batchMinTime > 0) {
                minBatchTime = record.batchMinTime
            }
            extraTime += record.extraTimeP
            comparisonTime2 += record.extraTimeQ
            permissionTime += record.extraTimeR
            fuzzyTime += record.extraTimeS
            averageTime += record.extraTimeT
            AppLogger.debug("DummyContactService:ver: ${record.version}, timeTook: ${record.timeTaken} ms, threadCount: ${record.threadCount}, LastRawDataId: ${record.lastRawDataId}, ${record.rawDataInfo}, app: ${record.app}, battery: ${record.battery}, totalIContacts: ${record.totalContacts}, batchCount: ${record.batchCount}, raws: ${record.raws}, datas: ${record.datas}, extraTime: ${record.extraTimeP},${record.extraTimeQ},${record.extraTimeR},${record.extraTimeS},${record.extraTimeT}")
        }
        // Integer division truncates, so 2,500 / 1,000 gives 2. A totalRawCount of 0 gives 0.
        val averageBatchSpeed = if (totalRawCount != 0) avgBatchSpeed / totalRawCount else 0L
        AppLogger.debug(
            buildString {
                append("DummyContactService: Finished: TotalTime")
                // Wall time since startTime, which also covers slicing, device checks and summing,
                // unlike timeTookWithoutLogs.
                append(System.currentTimeMillis() - startTime)
                append("ms, totalTime(excluding debug time): ")
                append(timeTookWithoutLogs)
                append(" ms. TotalBatchTime: ")
                append(totalBatchTime)
                append(" ms, ")
                append("batteryRestricted: ")
                append(isBatteryRestricted)
                append(", powerSaver: ")
                append(powerSaver)
                append(", freeStorageMb: ")
                append(freeStorageMb)
                append(", memoryInfo: ")
                append(memoryInfo.toString())
                append(", threadPriority: ")
                // Reads back the priority in effect, which shows whether the earlier
                // setThreadPriority took hold.
                append(Process.getThreadPriority(Process.myTid()))
                append(", totalContactsAdded: ")
                append(totalContacts)
                append(", totalPackets: ")
                append(batchCount)
                append(", avgBatchSpeed: ")
                append(averageBatchSpeed)
                append(" ms, maxBatchTime: ")
                append(maxBatchTime)
                append(", totalBatchCount: ")
                append(batchCountResult)
                append(", raws: ")
                append(rawCount)
                append(", datas: ")
                append(dataCount)
                append(", minBatchTime: ")
                append(minBatchTime)
                append(" ms")
            }
        )
        AppLogger.debug("DummyContactService: extraTimes: $extraTime,$comparisonTime2,$permissionTime,$fuzzyTime, PostBatchTotalTime: $averageTime")
        // The service is stopped before the report is filed, yet it is still passed as the
        // report's context.
        service.stopSelf()
        AppUtils2.reportProblem(
            service, "Batch test info", null,
            true, false, false, "debug_batch_test"
        )
    }

}
