/*
 * Implements a single one-argument function whose behaviour is picked by the integer id given at
 * construction, so one class can act as a filter, mapper, success handler or error handler in
 * different call chains. Each branch casts its argument to the type it expects and throws
 * ClassCastException on anything else. Side-effect branches return Unit, while the others return a
 * cast value, a Boolean, an id, a new list or a formatted string. Any id without its own branch,
 * including gaps such as 8, 9 and 11, treats the argument as a Throwable and prints its stack
 * trace.
 */
package app.vellevan

import com.bravatix.activities.CreateNoticeActivity
import com.bravatix.activities.EditChatActivity
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.mqttconnector.MqttClient
import com.bravatix.location.models.LocationSharingUI
import com.bravatix.models.Card
import com.bravatix.models.Document
import com.bravatix.models.DocumentDb
import com.bravatix.models.IContact
import com.bravatix.models.LocationSharing
import com.bravatix.models.NotificationInfo
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.callbacks3.Registry
import upload.DocumentUploadListener
import java.util.LinkedList

/**
 * One [Function1] shared by several callbacks; [invoke] switches on [id].
 */
class FunctionDispatcher(@JvmField val id: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (id) {
            // Ids 0 and 1 return the argument unchanged and serve only as a checked cast to
            // LinkedList.
            0 -> p1 as LinkedList<*>
            1 -> p1 as LinkedList<*>
            // Ids 2 and 4 are the same predicate, true only for a card whose iuId is not null.
            2 -> (p1 as Card).iuId != null
            // Copies any List into a new LinkedList, so later changes to the result do not touch
            // the input.
            3 -> LinkedList(p1 as List<*>)
            4 -> (p1 as Card).iuId != null
            5 -> (p1 as Card).iuId
            6 -> {
                AppLogger.log("Sms retriever client success")
                kotlin.Unit
            }
            7 -> {
                (p1 as Throwable).printStackTrace()
                kotlin.Unit
            }
            10 -> {
                val cpd = p1 as IContact
                // The same contact object is stored under each of its four ids that is non-empty,
                // so a lookup by any of them returns it. A key already in the cache is overwritten
                // by this contact.
                if (!AppUtils.isEmptyString(cpd.getUser_iuid())) {
                    Registry.cache.put(cpd.getUser_iuid(), cpd)
                }
                if (!AppUtils.isEmptyString(cpd.getMci())) {
                    Registry.cache.put(cpd.getMci(), cpd)
                }
                if (!AppUtils.isEmptyString(cpd.getIid())) {
                    Registry.cache.put(cpd.getIid(), cpd)
                }
                if (!AppUtils.isEmptyString(cpd.getIcontact_id())) {
                    Registry.cache.put(cpd.getIcontact_id(), cpd)
                }
                kotlin.Unit
            }
            // Wraps each LocationSharing in a LocationSharingUI with null as the second argument,
            // keeping the order and size.
            14 -> (p1 as List<LocationSharing>).map { LocationSharingUI(it, null) }
            15 -> {
                (p1 as Throwable).printStackTrace()
                kotlin.Unit
            }
            16 -> {
                val docList = p1 as List<DocumentDb>
                for (doc in docList) {
                    val substate = doc.upload_status ?: continue
                    // A map value that is not a List throws ClassCastException, and entries that
                    // are not DocumentUploadListener are ignored.
                    val callbackSet = CreateNoticeActivity.pendingDocuments[doc.iuid] as List<*>?
                    if (substate == "upload_success" && callbackSet != null && !AppUtils.isEmptyList(callbackSet)) {
                        for (callback in callbackSet) {
                            (callback as? DocumentUploadListener)?.onUploadSuccess(doc.toDocument())
                        }
                        continue
                    }
                    if (substate == "upload_failed" && callbackSet != null && !AppUtils.isEmptyList(callbackSet)) {
                        for (callback in callbackSet) {
                            (callback as? DocumentUploadListener)?.onUploadFailed()
                        }
                        continue
                    }
                    if (substate == "upload_pending" && callbackSet != null && !AppUtils.isEmptyList(callbackSet)) {
                        // Progress is built by Document.getCompressAndUpdateProgress from the
                        // compress and upload progress, the compress_type and whether the document
                        // supports compression.
                        for (callback in callbackSet) {
                            (callback as? DocumentUploadListener)?.onProgress(Document.getCompressAndUpdateProgress(doc.compress_progress, doc.upload_progress, doc.compress_type, doc.supportsCompression()))
                        }
                        continue
                    }
                    if (substate == "uploading" && callbackSet != null && !AppUtils.isEmptyList(callbackSet)) {
                        for (callback in callbackSet) {
                            (callback as? DocumentUploadListener)?.onProgress(Document.getCompressAndUpdateProgress(doc.compress_progress, doc.upload_progress, doc.compress_type, doc.supportsCompression()))
                        }
                    }
                }
                kotlin.Unit
            }
            17 -> {
                // Handles statuses in the same way as id 16, but looks listeners up in
                // EditChatActivity.documentCache instead of CreateNoticeActivity.pendingDocuments.
                val docList = p1 as List<DocumentDb>
                for (doc in docList) {
                    val substate = doc.upload_status ?: continue
                    val callbackSet = EditChatActivity.documentCache[doc.iuid] as List<*>?
                    if (substate == "upload_success" && callbackSet != null && !AppUtils.isEmptyList(callbackSet)) {
                        for (callback in callbackSet) {
                            (callback as? DocumentUploadListener)?.onUploadSuccess(doc.toDocument())
                        }
                        continue
                    }
                    if (substate == "upload_failed" && callbackSet != null && !AppUtils.isEmptyList(callbackSet)) {
                        for (callback in callbackSet) {
                            (callback as? DocumentUploadListener)?.onUploadFailed()
                        }
                        continue
                    }
                    if (substate == "upload_pending" && callbackSet != null && !AppUtils.isEmptyList(callbackSet)) {
                        for (callback in callbackSet) {
                            (callback as? DocumentUploadListener)?.onProgress(Document.getCompressAndUpdateProgress(doc.compress_progress, doc.upload_progress, doc.compress_type, doc.supportsCompression()))
                        }
                        continue
                    }
                    if (substate == "uploading" && callbackSet != null && !AppUtils.isEmptyList(callbackSet)) {
                        for (callback in callbackSet) {
                            (callback as? DocumentUploadListener)?.onProgress(Document.getCompressAndUpdateProgress(doc.compress_progress, doc.upload_progress, doc.compress_type, doc.supportsCompression()))
                        }
                    }
                }
                kotlin.Unit
            }
            // Ids 24 and 25 pass the notification or the error to MqttClient and return whatever
            // that call returns.
            24 -> MqttClient.onNotification(p1 as NotificationInfo)
            25 -> MqttClient.onNotificationError(p1 as Throwable)
            // Formats one byte as two lowercase hex digits, showing negative bytes as unsigned: 10
            // gives "0a" and -1 gives "ff".
            26 -> "%02x".format(p1 as Byte)
            // Doubles each double and single quote, turns hyphens into spaces, trims the result
            // and then appends an asterisk, so " it's-new " becomes "it''s new*".
            27 -> (p1 as String)
                .replace("\"", "\"\"")
                .replace("'", "''")
                .replace("-", " ")
                .trim() + "*"
            // Ids 7, 15 and 28 behave like the fallback below: they print the Throwable's stack
            // trace and return Unit.
            28 -> {
                (p1 as Throwable).printStackTrace()
                kotlin.Unit
            }
            else -> {
                (p1 as Throwable).printStackTrace()
                kotlin.Unit
            }
        }
    }
}
