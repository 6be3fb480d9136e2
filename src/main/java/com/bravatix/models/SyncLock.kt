/*
 * Records which sync session holds the lock and when; ownership is an exact sessionId match.
 */
package com.bravatix.models

data class SyncLock(
    val sessionId: String,
    var taskType:String,
    var startTime: Long = 0,
    var lastUpdateTime: Long = 0,
    var endTime: Long = 0,
    var source:String

) {
    fun isLockAcquired(sessionId:String):Boolean{
        return this.sessionId == sessionId
    }
}
