/*
 * Records when each sync task started, last reported progress and ended, as epoch-millisecond
 * values in SyncService.syncSetting. Each key is the task's type code plus "_start_time",
 * "_intermediate_time" or "_end_time". Callers stamp these times as a task runs, and
 * shallStartTask reads them to decide whether a new run may begin: the task never started, already
 * ended, or has stalled past a timeout. Setting any stamp with isPartOfSync also moves the
 * complete-sync progress time, so active sub-steps keep the overall sync from looking stalled. The
 * reset methods write 0 so that the next check sees a task as never started.
 */
package com.bravatix.models

import com.bravatix.utils.AppLogger
import net.BravaTix.BravaTix
import net.BravaTix.services.SyncService

class TaskStatus {

    companion object {

        /**
         * Zero marks a stamp as unset. The getters also return 0 for a missing key, so a stamp
         * that was never stored and one that was reset look the same.
         */
        val resetTime = 0L

        @JvmStatic
        fun setmStartTime(source: TaskType, isPartOfSync: Boolean) {
            val currentTime = System.currentTimeMillis()
            SyncService.syncSetting[source.type + "_start_time"] = currentTime
            // With isPartOfSync, the complete-sync progress stamp gets the same time, which moves
            // the complete sync's timeout window forward.
            if(isPartOfSync)SyncService.syncSetting[TaskType.COMPLETE_SYNC.type + "_intermediate_time"] = currentTime
        }

        @JvmStatic
        fun setmIntermediateTime(source: TaskType, isPartOfSync: Boolean) {
            val currentTime = System.currentTimeMillis()
            SyncService.syncSetting[source.type + "_intermediate_time"] = currentTime
            if(isPartOfSync)SyncService.syncSetting[TaskType.COMPLETE_SYNC.type + "_intermediate_time"] = currentTime
        }

        @JvmStatic
        fun setmEndTime(source: TaskType, isPartOfSync :Boolean) {
            val currentTime = System.currentTimeMillis()
            SyncService.syncSetting[source.type + "_end_time"] = currentTime
            if(isPartOfSync)SyncService.syncSetting[TaskType.COMPLETE_SYNC.type + "_intermediate_time"] = currentTime
        }

        @JvmStatic
        fun getmStartTime(source: TaskType): Long = SyncService.syncSetting[source.type + "_start_time"] ?: 0

        @JvmStatic
        fun getmEndTime(source: TaskType): Long = SyncService.syncSetting[source.type + "_end_time"] ?: 0

        @JvmStatic
        fun getmIntermediateTime(source: TaskType): Long = SyncService.syncSetting[source.type + "_intermediate_time"] ?: 0

        @JvmStatic
        fun resetmDownloadTime() {
            AppLogger.log("SYNC: resetting all time for download: ")
            SyncService.syncSetting[TaskType.DOWNLOAD.type + "_start_time"] = resetTime //this will make the TaskStatus variable shallStartTask() return true
            SyncService.syncSetting[TaskType.DOWNLOAD.type + "_intermediate_time"] = resetTime
            SyncService.syncSetting[TaskType.DOWNLOAD.type + "_end_time"] = resetTime
        }

        @JvmStatic
        fun resetmSyncTime(source: String, isPartOfSync: Boolean, initiator: String) {
            AppLogger.log("SYNC: resetting all time for sync: ")

            //this will make the TaskStatus variable shallStartTask() return true
            SyncService.syncSetting[TaskType.COMPLETE_SYNC.type + "_start_time"] = resetTime
            SyncService.syncSetting[TaskType.CHANGE_DETECTOR.type + "_start_time"] = resetTime
            SyncService.syncSetting[TaskType.UPLOAD.type + "_start_time"] = resetTime
            SyncService.syncSetting[TaskType.UPLOADED_CONTACTS_PROCESSING.type + "_start_time"] = resetTime

            SyncService.syncSetting[TaskType.COMPLETE_SYNC.type + "_intermediate_time"] = resetTime
            SyncService.syncSetting[TaskType.CHANGE_DETECTOR.type + "_intermediate_time"] = resetTime
            SyncService.syncSetting[TaskType.UPLOAD.type + "_intermediate_time"] = resetTime
            SyncService.syncSetting[TaskType.UPLOADED_CONTACTS_PROCESSING.type + "_intermediate_time"] = resetTime

            SyncService.syncSetting[TaskType.COMPLETE_SYNC.type + "_end_time"] = resetTime
            SyncService.syncSetting[TaskType.CHANGE_DETECTOR.type + "_end_time"] = resetTime
            SyncService.syncSetting[TaskType.UPLOAD.type + "_end_time"] = resetTime
            SyncService.syncSetting[TaskType.UPLOADED_CONTACTS_PROCESSING.type + "_end_time"] = resetTime


            // The download stamps are cleared only when shallStartTask would allow a new download.
            // A download that is still running within its timeout keeps its timing.
            if(shallStartTask(TaskType.DOWNLOAD, source, isPartOfSync, initiator))
                resetmDownloadTime()
        }

        @JvmStatic
        fun shallStartTask(taskType: TaskType, source: String, isPartOfSync: Boolean, initiator: String): Boolean {
            val task = taskType.type
            val startTime = getmStartTime(taskType)
            val endTime = getmEndTime(taskType)
            if (startTime == resetTime) {
                AppLogger.log("SYNC: source: $source, initiator: $initiator, task: $task was never started. Can start new")
                return true
            }
            if (endTime != resetTime) {
                AppLogger.log("SYNC: source: $source, initiator: $initiator, task: $task ended. Can start new")
                return true
            }
            if (timeoutForTask(taskType, isPartOfSync)) {
                AppLogger.log("SYNC: source: $source, initiator: $initiator, task: $task timeout true. Can start new")
                return true
            }

            AppLogger.log("SYNC: source: $source, initiator: $initiator, task: $task in progress. Cannot start")
            return false
        }


        @JvmStatic
        fun timeoutForTask(taskType: TaskType, isPartOfSync : Boolean): Boolean {
            val intermediateTime = maxOf(getmIntermediateTime(taskType), getmStartTime(taskType))
            val timeNow = System.currentTimeMillis()
            // The gap is measured from the last progress time, or from the start if no progress
            // was reported since. If both are unset (0), the gap is the whole epoch time and
            // always exceeds the limit.
            val timeout = timeNow - intermediateTime

            // Only the exact state string "foreground" gets the short limits. Any other state
            // value gets the longer ones.
            val max_time_out = when (BravaTix.lifecycleTracker.state) {
                "foreground" -> if(isPartOfSync) 60000 * 1 else (60000 * 2) //1 min as part of a sync, 2 min otherwise
                else -> if(isPartOfSync) 60000 * 30 else (60000 * 31) //30 min as part of a sync, 31 min otherwise
            }
            // The test is strictly greater-than, so a gap equal to the limit is not yet a timeout.
            // For example, foreground with isPartOfSync and a gap of exactly 60000 returns false.
            return timeout > max_time_out
        }


    }
}
