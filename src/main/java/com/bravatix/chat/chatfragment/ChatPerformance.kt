/*
 * Accumulates chat creation and binding timings and turns them into averages for reporting.
 * updateOnCreateTime adds one interval per call. The other counters are set from outside, and
 * reset returns all of them to their starting values.
 */
package com.bravatix.chat.chatfragment

class ChatPerformance {

    var startTimeConstructor: Long? = 0L

    var onCreateTotalTime: Long? = 0L
    var bindStartTime : Long? = 0L
    var bindEndTime : Long? = 0L
    var totalTimeForChats : Long? = 0L
    var totalChatCount = 0
    var onCreateCount = 0
    var count50ms = 0
    /**
     * Stays null until set, and reset restores null rather than 0.
     */
    var firstBindCall : Long? = null

    fun reset() {
        firstBindCall = null
        startTimeConstructor = 0L
        onCreateTotalTime = 0L
        bindStartTime  = 0L
        bindEndTime  = 0L
        totalTimeForChats  = 0L
        totalChatCount = 0
        onCreateCount = 0
        count50ms = 0
    }

    fun updateOnCreateTime(startTime: Long) {
        val value = System.currentTimeMillis()
        // Elapsed milliseconds: start 1000 and now 1030 add 30.
        onCreateTotalTime = onCreateTotalTime!! + (value - startTime)
        onCreateCount += 1
    }

    fun getStats(): HashMap<String,String> { var stats = HashMap<String,String>()
        // Stats appear only after more than 20 chats; otherwise the map is empty. onCreateCount
        // must be nonzero here for the Long division.
        if(totalChatCount > 20){
            // Integer averages: 450 ms over 3 creates gives 150.
            val createTime = (onCreateTotalTime!! / onCreateCount).toInt()
            val perChatTime = (totalTimeForChats!! / totalChatCount).toInt()
            stats["first_bind"] = firstBindCall.toString()
            stats["number_of_creates"] = onCreateCount.toString()
            stats["avg_per_create"] = createTime.toString()
            stats["number_of_chats_viewed"] = totalChatCount.toString()
            stats["avg_per_chat"] = perChatTime.toString()
            stats["number_of_chats_50ms"] = count50ms.toString()
        }
        return stats
    }
}
