/*
 * Keeps a foreground notification up while documents are being processed, and watches the document
 * table for changes. onStartCommand decodes a JSON list of DocumentDb from the intent extra and
 * shows a notification for it through updateForegroundNotification. Then, for a logged-in account
 * and only once per service instance, it observes the folder DAO's document LiveData with this
 * service as lifecycle owner.
 */
package com.bravatix.services

import app.deeplink.ActionFunction
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bravatix.models.DocumentDb
import com.bravatix.utils.AppLogger
import com.eltavik.helperclasses.AccountDataStore
import android.content.pm.ServiceInfo
import app.background.work.DocumentWorkHelper
import app.feed.query.DatabaseProvider

class DocumentStatusService : LifecycleService() {
    companion object {
        const val INTENT_KEY_DOCUMENT_LIST = "intent_key_document_list"
    }

    /**
     * Keeps repeated start commands from adding a second observer; it is set only after observe
     * succeeds.
     */
    private var isObservingDocuments = false

    @SuppressLint("ForegroundServiceType")
    fun updateForegroundNotification(
        documents: List<DocumentDb>,
        isComplete: Boolean,
    ) {
        // An empty list with isComplete false shows a placeholder "looking" notification, and an
        // empty complete list stops the service. A non-empty list shows the status notification,
        // or stops the service when none can be built.
        if (documents.isEmpty()) {
            if (!isComplete) {
                val notificationBuilder =
                    (
                        DocumentWorkHelper.buildDocumentStatusNotification(applicationContext, documents)
                            ?: DocumentWorkHelper.buildProgressNotification(applicationContext, "Looking for uploading documents")
                    ).setContentText("Looking for uploading documents")

                // On Android 10 and later the data-sync foreground type is passed explicitly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(200, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
                } else {
                    startForeground(200, notificationBuilder.build())
                }
            } else {
                stopSelf()
            }
        } else {
            val notificationBuilder =
                DocumentWorkHelper.buildDocumentStatusNotification(applicationContext, documents) ?: run {
                    stopSelf()
                    return
                }
            startForeground(200, notificationBuilder.build())
        }
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // Set up the posts to apply the service to
        val posts = arrayListOf<DocumentDb>()
        // A missing extra gives an empty list, and malformed JSON is logged and also leaves the
        // list empty, so the notification step below still runs.
        try {
            val listType = object : TypeToken<List<DocumentDb>>() {}.type
            val documentFolderList = intent?.getStringExtra(INTENT_KEY_DOCUMENT_LIST) ?: ""
            posts.addAll(
                if (documentFolderList.isNotEmpty()) {
                    Gson().fromJson<List<DocumentDb>>(documentFolderList, listType)
                } else {
                    emptyList()
                },
            )
        } catch (e: Exception) {
            AppLogger.log("error while setting up post list, error: ${e.message}")
        }
        // Set up the default notification
        updateForegroundNotification(posts, false)

        // We only run if the user is logged in
        if (!AccountDataStore.isLoggedIn()) {
            AppLogger.log("user is not logged in, terminating document status service")
            stopSelf()
        } else if (!isObservingDocuments) {
            // Failure to get the DAO or its LiveData stops the service, and the flag stays false.
            try {
                val folderDao = DatabaseProvider.getAppDatabase().folderDao
                val observerTags = folderDao.observeDocuments()
                observerTags.observe(this, Observer { ActionFunction(this, 25).invoke(it) })
                isObservingDocuments = true
            } catch (e: Exception) {
                AppLogger.log("error while observing document status: ${e.message}")
                stopSelf()
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }
}
