/*
 * Writes a bitmap to a JPEG in the media cache, opens the system share chooser for it, and
 * schedules MediaFilesCacheCleaner to empty that cache later. Any pending cleaner is cancelled
 * first, so it cannot clear the directory while the new file is being written. The file work runs
 * on the caller's dispatcher, and only the share step switches to Main.
 */
package com.bravatix.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.BravaTix.BravaTix
import net.BravaTix.R

suspend fun saveImage(activity: Activity, finalBitmap: Bitmap) {
    try {
        try {
            WorkManager.getInstance(BravaTix.getAppContext())
                .cancelUniqueWork("share_image_cache_cleaner")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val cachedir = AppUtils.getMediaCacheDir()
        // The name is eight random characters plus .jpg. The stream below overwrites any existing
        // file with that name.
        val file = File(
            cachedir,
            AppUtils.randomString(8) + ".jpg"
        )
        if (!file.exists()) {
            file.createNewFile()
        }
        FileOutputStream(file).use { fos ->
            if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos)) {
                throw IOException("Couldn't save bitmap")
            }
            fos.flush()
        }
        val bmpUri = AppUtils2.getFileUri(activity, file)
        withContext(Dispatchers.Main) {
            if (bmpUri != null) {
                try {
                    // REPLACE restarts the ten-minute delay, so the cache is cleared ten minutes
                    // after the most recent shared image.
                    WorkManager.getInstance(BravaTix.getAppContext())
                        .enqueueUniqueWork(
                            "share_image_cache_cleaner",
                            ExistingWorkPolicy.REPLACE,
                            OneTimeWorkRequest.Builder(MediaFilesCacheCleaner::class.java)
                                .setInitialDelay(10, TimeUnit.MINUTES)
                                .build()
                        )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                val intent = Intent("android.intent.action.SEND")
                intent.putExtra("android.intent.extra.STREAM", bmpUri)
                intent.type = "image/*"
                activity.startActivity(Intent.createChooser(intent, "Share Image"))
            } else {
                AppUtils.showToast(activity.getString(R.string.something_went_wrong))
            }
        }
    } catch (e: IOException) {
        AppLogger.error("IOException while saving image to gallery, error: " + e.message)
    } catch (e: java.lang.Exception) {
        AppLogger.error("Error while saving image to gallery, error: " + e.message)
    }
}
