/*
 * Debug task that either writes count placeholder chat messages to local storage or shows a
 * message that reports a count. Mode 0 does the writing, then posts a new instance with mode 2 to
 * the main looper. The success message therefore runs on the main thread, whatever thread ran the
 * writes. Modes 1 and 2, and any other mode, only show a message.
 */
package app.debug.listeners

import android.os.Handler
import android.os.Looper
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.models.PayLoad
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2

class DummyDataRunnable(
    val count: Int,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // Writes `count` dummy chat messages locally, then reports back on the main thread
                val indexes: MutableList<String> = mutableListOf<String>()
                // When count is zero or negative the range is empty: nothing is written, but the
                // mode 2 message still reports that count.
                for (i in 1 .. count) {
                    val icm_iuid = AppUtils2.getIuid("icm")
                    indexes.add(icm_iuid)
                }
                for (iuid in indexes) {
                    val iChatMessage = IChatMessage()
                    // Each message is stored as local, unsynced and "ongoing", with its own
                    // sourceIuid drawn from the same prefix as its iuid.
                    iChatMessage.isSyncedWithServer = false
                    iChatMessage.timeCreated = AppUtils.getCurrentTime()
                    iChatMessage.sourceIuid = AppUtils2.getIuid("icm")
                    iChatMessage.iuid = iuid

                    val payLoad = PayLoad()
                    payLoad.mText = "Test chat message:" + AppUtils.getCurrentTimeString()

                    iChatMessage.payload = payLoad
                    iChatMessage.iChatMessageLocalStatus = "ongoing"
                    IChatMessageManager.writeIChatMessages_SourceLocal(iChatMessage)
                }
                // The count is passed on so the main thread message names the number requested.
                Handler(Looper.getMainLooper()).post(DummyDataRunnable(count = count, mode = 2))
            }
            1 -> {
                AppUtils.showMessage(
                    "All $count dummy feeds cleared"
                )
            }
            2 -> {
                AppUtils.showMessage("$count Dummy chats were added successfully")
            }

            else -> {
                AppUtils.showMessage(
                    "Total documents: $count"
                )
            }
        }

    }

}
