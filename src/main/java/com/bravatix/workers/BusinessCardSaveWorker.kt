/*
 * Uploads a scanned business card in the background. doWork reads the card JSON, the owner flag
 * and an optional image file name from the input data, then decodes the image. It writes the image
 * as PNG into the cache directory, points the card's front photo at that file and sends card and
 * file as one multipart request. The image, card, owner flag and failure flag are fields that
 * doWork fills before imageFile and uploadScannedCard read them. A non-200 status or a thrown
 * upload sets uploadFailed, which turns the run into a retry.
 */
package com.bravatix.workers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.work.Worker
import androidx.work.WorkerParameters
import ui.DialogUtils
import app.network.ApiClientFactory
import com.google.gson.Gson
import com.bravatix.models.BusinessCard
import com.bravatix.models.Photo
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import com.eltavik.helperclasses.AccountDataStore
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.HashMap
import retrofit.mime.TypedFile
import retrofit.mime.TypedString

class BusinessCardSaveWorker(
    context: Context,
    parameters: WorkerParameters
) : Worker(
    context,
    parameters
) {
    private var image: Bitmap? = null
    private var card: BusinessCard? = null
    private var isOwner: Boolean = false
    /**
     * Set by a failed image save or upload; doWork checks it after uploading to return retry
     * instead of success.
     */
    private var uploadFailed: Boolean = false

    /**
     * Compresses image to PNG bytes, writes them to a new cache file named by the current time in
     * milliseconds and returns that file, or null if any step throws. The bitmap is recycled once
     * its bytes are taken, so read this only once per decoded image.
     */
    private val imageFile: File?
        private get() {
            AppLogger.logInfo("Saving image")
            try {
                val baos = ByteArrayOutputStream()
                image!!.compress(Bitmap.CompressFormat.PNG, 90, baos)
                val bytes: ByteArray = baos.toByteArray()
                if (!image!!.isRecycled) {
                    image!!.recycle()
                }
                // If creating the file throws, file stays null, opening the stream then throws an
                // exception that is not an IOException, and the outer catch returns null.
                var file: File? = null
                try {
                    val name = Date().time.toString()
                    file = File(applicationContext.cacheDir, name)
                    file.createNewFile()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                var fos: FileOutputStream? = null
                try {
                    fos = FileOutputStream(file)
                    fos.write(bytes)
                } catch (e: IOException) {
                    e.printStackTrace()
                    return null
                } finally {
                    try {
                        fos?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                AppLogger.logInfo("Saving complete fileSize: ${DialogUtils.formatFileSize(file!!.length())}")
                return file
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    /**
     * Takes the front photo's url as a local file path, clears front so the JSON carries no path,
     * and sends the file under the part name front; card is changed in place. A request is made
     * only when that file part exists; otherwise the method returns and uploadFailed is left
     * unset. Exceptions outside the request are only logged.
     */
    private fun uploadScannedCard(
        card: BusinessCard?,
        isOwner: Boolean
    ) {
        var frontImgPath: String? = null
        try {
            val gson = if (card == null) null else GsonProvider.getGson()
            var jsonString = if (gson == null) null else gson.toJson(card)
            card?.let {
                it.front?.let { frontImage -> frontImgPath = frontImage.url }
                it.front = null
                // The JSON that is sent is this one, made after front is nulled, and it replaces
                // the string built above.
                jsonString = Gson().toJson(card)
            }
            AppLogger.TAG
            val typedData: TypedString? = if (jsonString == null) null else TypedString(jsonString)
            var typedFiles: HashMap<String, TypedFile>? = null
            if (frontImgPath != null) {
                typedFiles = HashMap()
                try {
                    val file = File(frontImgPath)
                    val front = TypedFile(
                        "application/octet-stream",
                        file
                    )
                    typedFiles["front"] = front
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (typedFiles != null && typedFiles.isNotEmpty()) {
                val context = applicationContext
                applicationContext
                val apiClient = ApiClientFactory.createClient(context, AccountDataStore.getSyncToken())
                try {
                    val response = apiClient.createScannedCard(typedData, typedFiles)
                    AppLogger.logInfo("SCANNED CARD UPLOAD OPERATION")
                    response?.let { r ->
                        if (r.status == 200) {
                            // For the owner, updated_tx_balance from the response body is stored
                            // as tx_balance; a missing field or a body that cannot be parsed is
                            // ignored, and the upload still counts as done.
                            if (isOwner) {
                                try {
                                    val json = AppUtils.parseJsonObject(AppUtils.responseBodyString(r))
                                    json?.let {
                                        val updatedBalance: Int = it.get("updated_tx_balance").asInt
                                        AccountDataStore.instance.setIntValue(updatedBalance, "tx_balance")
                                    }
                                } catch (_: Exception) {}
                            }

                            // The cached PNG is deleted only after a 200; on failure it stays in
                            // the cache directory, and a failed delete is only logged.
                            frontImgPath?.let { imgFilePath ->
                                val file = File(imgFilePath)
                                if (file.exists()) {
                                    if (file.delete()) {
                                        AppLogger.logInfo("Scanned card deleted after successful upload")
                                    } else {
                                        AppLogger.logWarning("Scanned card image file existed but failed to delete from device.")
                                    }
                                } else {
                                    AppLogger.logWarning("Failed to delete a scanned card image file. File not found.")
                                }
                            }
                        } else {
                            AppLogger.logError("Failed to business card1.")
                            uploadFailed = true
                        }
                    }
                } catch (e: Exception) {
                    AppLogger.logError("Failed to business card2.")
                    uploadFailed = true
                    e.printStackTrace()
                }
            } else {
                AppLogger.TAG
            }
        } catch (e: Exception) {
            AppLogger.logError("Failed to business card3.")
            e.printStackTrace()
        }
    }

    override fun doWork(): Result {
        try {
            AppLogger.TAG
            // With no network the work is retried later; a logged-out user makes it fail at once.
            if (!DialogUtils.isNetworkAvailable(applicationContext)) {
                return Result.retry()
            }
            applicationContext
            if (!AccountDataStore.isLoggedIn()) {
                return Result.failure()
            }

            val data = inputData
            try {
                // The image comes from the app's private files directory; a missing name or a read
                // error leaves image null and the run continues.
                val fileName = data.getString("com.bravatix.intent.extras.scanned_business_card_image_file_name")
                fileName?.let {
                    val inputStream: FileInputStream = applicationContext.openFileInput(it)
                    image = BitmapFactory.decodeStream(inputStream)
                    inputStream.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A missing JSON string gives a null card, so card!! below throws and the outer catch
            // returns failure.
            card = GsonProvider.getGson().fromJson(data.getString("com.bravatix.intent.extras.scanned_business_card_json"), BusinessCard::class.java)
            isOwner = data.getBoolean("com.bravatix.intent.extras.scanned_business_card_is_owner", false)

            val businessCard = card!!
            try {
                // With an image, front becomes a Photo for the saved cache file; if saving fails,
                // uploadFailed makes the result retry even though the upload still runs. Without
                // an image, front keeps what the JSON held.
                image?.let { img ->
                    val f: File? = imageFile
                    f?.let { imgFile ->
                        businessCard.front = Photo(imgFile.path, null as ByteArray?)
                    } ?: run {
                        AppLogger.logError("Failed to save file")
                        uploadFailed = true
                    }
                } ?: run {
                    // There may also be cases that image doesn't exist.
                    AppLogger.logError("Business card image not found.")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Upload errors are caught inside and recorded, so a failed upload is retried.
            uploadScannedCard(card, isOwner)
            if (uploadFailed) {
                return Result.retry()
            }

            return Result.success()
        } catch (e: Exception) {
            // Any exception that no inner block catches, such as a null card, ends the work with
            // no retry.
            return Result.failure()
        }
    }
}
