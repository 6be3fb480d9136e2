package com.bravatix.models

import com.bravatix.utils.AppLogger

class SyncLockManager {

    companion object {
        /**
         * If lastUpdateTime is not updated for these many minutes,
         * assume no active sync session is going on and consider
         * the lock as cleared
         */
        private const val SYNC_LOCK_EXPIRATION_TIME: Long = 1000 * 60 * 30 // 30 Minutes
        /**
         * acquireLock holds this monitor while it checks and replaces the holder, so two acquires
         * cannot both find no lock.
         */
        private val threadSyncLock = Object()
        private var syncLockHolder: SyncLock? = null

        /**
         * When a sync session is started, acquire a lock for sessionId.
         *
         * If lock is already held by some other session, the existing lock is returned.
         * If lock is already held by same session, a new lock is granted to it.
         * If lock is expired as timeout expired , then assume there is no
         * session running and hence lock is not held, so a new lock is granted.
         *
         * @param sessionId Id of sync session
         *
         */
        @JvmStatic
        fun acquireLock(sessionId: String, taskType:String, source: String): SyncLock? {
            synchronized(threadSyncLock) {
                /**
                 * If lock is not already acquired or its acquired by same session, then
                 * grant the lock to current request.
                 */
                val existingLock: SyncLock? = SyncLockManager.isLocked()
                // A lock that has ended or gone stale counts as no lock and is replaced.
                if (existingLock != null) {
                    // Another session holds an active lock. The caller gets that lock back, not a
                    // new one, and must compare sessionId to see it failed.
                    if (!existingLock.isLockAcquired(sessionId)) {
                        AppLogger.info("acquireLock: Cannot lock. Already locked by ${existingLock.taskType} ${existingLock.sessionId}")
                        return existingLock
                    }
                    AppLogger.info("acquireLock: Request came from same session $sessionId ${taskType}, ok to keep the lock")
                    // The same session gets a fresh lock. The old endTime and lastUpdateTime are
                    // dropped and startTime is reset.
                    syncLockHolder=SyncLock(sessionId = sessionId, taskType=taskType, startTime = System.currentTimeMillis(),source = source)
                    syncLockHolder?.lastUpdateTime = System.currentTimeMillis()
                    return syncLockHolder!!
                }
                AppLogger.info("acquireLock: New lock created since no existing lock was found with session: $sessionId ${taskType}")
                syncLockHolder=SyncLock(sessionId = sessionId,taskType=taskType, startTime = System.currentTimeMillis(),source = source)
                syncLockHolder?.lastUpdateTime = System.currentTimeMillis()
                return syncLockHolder!!
            }
        }

        /**
         * Clear sync lock after sync session/phase is finished.
         */
        @JvmStatic
        fun clearLock(sessionId: String) {
            synchronized(threadSyncLock) {
            if (syncLockHolder == null) {
                AppLogger.warn("extendLock: $sessionId sync lock is not held.")
                return
            }
            if (syncLockHolder?.sessionId != sessionId) {
                AppLogger.info("extendLock: Session Id doesn't match. Existing ${syncLockHolder?.taskType} ${syncLockHolder?.sessionId}, new: $sessionId")
                return
            }
            AppLogger.info("extendLock: Lock cleared for session: $sessionId")
            // The holder object is kept. Its non-zero endTime is what makes isLocked treat it as
            // released.
            syncLockHolder?.endTime=System.currentTimeMillis()
            }
        }

        /**
         * Extend lock during ongoing sync phases.
         */
        @JvmStatic
        fun extendLock(sessionId: String?,taskType:String): Boolean {
            synchronized(threadSyncLock) {
            // With no holder or no session id this returns false, where a session mismatch throws
            // instead.
            if (syncLockHolder == null || sessionId == null) {
                return false
            }
            if (syncLockHolder?.sessionId != sessionId) {
                AppLogger.info("extendLock: Lock is with some other session, ignore..")
                // Throwing here stops the caller's sync when another session owns the lock.
                throw Exception("Lock is with other session: ${syncLockHolder?.sessionId}, stopping the sync")
            }

            // extend the lock
            syncLockHolder?.lastUpdateTime = System.currentTimeMillis()
            // taskType follows the current phase, so acquireLock's refusal log names it.
            syncLockHolder?.taskType = taskType
            return true
            }
        }

        /**
         * Returns the current lock if it is active, i.e. started, not yet
         * ended and not expired; otherwise null.
         */
        @JvmStatic
        fun isLocked(): SyncLock? {
            // A startTime of 0 means never started. A null value means there is no holder at all.
            if (syncLockHolder?.startTime == null || syncLockHolder?.startTime!! == 0L) {
                // sync is not started
                return null
            }
            if (syncLockHolder?.endTime !=null && syncLockHolder?.endTime!! != 0L) {
                // sync is completed
                return null
            }
            // The lock goes stale after 1000 * 60 * 30 = 1,800,000 ms without a refresh from
            // extendLock.
            if (System.currentTimeMillis() - syncLockHolder?.lastUpdateTime!! > SYNC_LOCK_EXPIRATION_TIME) {
                // lock is expired consider its not locked
                return null
            }
            return syncLockHolder
        }

    }

}
