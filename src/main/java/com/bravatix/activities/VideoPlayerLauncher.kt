/*
 * Starts ExoplayerActivity for a video, preferring a local copy over the remote URL. playDocument
 * first tries doc.localUri as a file URI, then getLocalFileUri as a plain path. The first file
 * that exists is sent as its absolute path with type "local". Otherwise the original's remote URL
 * is sent with type "remote". The data hash is passed as the cache key only for cacheable
 * documents. startPlayer builds the intent, and playRemoteUrl is a shortcut to it.
 */
package com.bravatix.activities

import android.app.Activity
import android.content.Context
import android.content.Intent

import app.attachment.DocumentViewParent
import app.videocompression.ErrorLogger

import com.bravatix.models.Document
import com.bravatix.utils.AppLogger

import java.io.File
import java.net.URI

import net.BravaTix.R

object VideoPlayerLauncher {
    /**
     * Method which should get called to play the video
     */
    @JvmStatic
    fun playDocument(context: Context, doc: Document, caller: DocumentViewParent?, parentIuid: String?, parentSourceIuid: String?, docIuid: String?) {
        try {
            //Try playing it from file path
            //Get local path
            var cachedDataFile: File? = null
            val remoteUrl = doc.orig?.url
            try {
                if (doc.localUri != null) {
                    // URI.create and File(URI) throw for malformed or non-file URIs. The catch
                    // then clears the candidate so the next source is tried.
                    cachedDataFile = File(URI.create(doc.localUri))
                    if (!cachedDataFile.exists()) {
                        cachedDataFile = null
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                cachedDataFile = null
            }

            try {
                // getLocalFileUri is used as a plain path, and only when the first source gave no
                // existing file.
                if (cachedDataFile == null || !cachedDataFile.exists()) {
                    if (doc.getLocalFileUri() != null) {
                        val localFile = File(doc.getLocalFileUri())
                        if (localFile.exists()) {
                            cachedDataFile = localFile
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Example: if localUri points to a missing file but the getLocalFileUri path exists,
            // that path is played as "local". If neither exists, remoteUrl is used, which is null
            // when doc.orig is null.
            val cacheKey = if (cachedDataFile != null) cachedDataFile.absolutePath else null
            AppLogger.TAG
            startPlayer(context, if (cacheKey != null) cacheKey else remoteUrl, if (doc.isCacheable) doc.dataHash else null, if (cacheKey != null) "local" else "remote", caller, parentIuid, parentSourceIuid, docIuid)
        } catch (e: Exception) {
            // Any failure is logged, and no player is started.
            ErrorLogger.logException(e, "ExoPlayer startMe exception: ")
        }
    }

    @JvmStatic
    fun startPlayer(context: Context, videoUrl: String?, cacheKey: String?, videoType: String?,
                    caller: DocumentViewParent?, parentIuid: String?, parentSourceIuid: String?, docIuid: String?) {
        val intent = Intent(context, ExoplayerActivity::class.java)
        intent.putExtra("videoview_key_url", videoUrl)
        intent.putExtra("videoview_key_cache", cacheKey)
        intent.putExtra("videoview_key_type", videoType)
        // Optional values are added only when given, so the player's hasExtra is true only for
        // real values.
        if (caller != null) {
            intent.putExtra("videoview_key_caller", caller)
        }
        if (parentIuid != null) {
            intent.putExtra("videoview_key_parent_iuid", parentIuid)
        }
        if (parentSourceIuid != null) {
            intent.putExtra("videoview_key_parent_source_iuid", parentSourceIuid)
        }
        if (docIuid != null) {
            intent.putExtra("videoview_key_doc_iuid", docIuid)
        }
        context.startActivity(intent)
        // The custom enter and exit animations apply only when starting from an Activity. Other
        // contexts get the default transition.
        if (context is Activity) {
            context.overridePendingTransition(R.anim.player_enter, R.anim.player_exit)
        }
    }

    @JvmStatic
    fun playRemoteUrl(activity: Activity, videoUrl: String?, cacheKey: String?) {
        startPlayer(activity, videoUrl, cacheKey, "remote", null, null, null, null)
    }
}
