package androidx.work.impl

import android.app.NotificationManager
import android.content.Context
import android.media.MediaPlayer
import android.os.Binder
import android.util.Log
import androidx.appcompat.widget.PopupMenu
import androidx.work.impl.model.WorkGenerationalId
import app.JsonBuilder
import app.attachment.AudioDocumentRunnable
import app.attachment.AudioPlayer
import app.attachment.DocumentAttachmentView
import app.attachment2.CallResponses
import app.listeners.ListenerDispatcher
import com.fenvarix.ChatDocumentViewHolder
import com.google.android.gms.tasks.TaskCompletionSource
import com.prisavo.views.AudioDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import java.io.File
import java.util.ArrayList

// a_3 selects which of the deferred tasks below this runnable performs
class a_2(@JvmField val c: Any?, @JvmField val d_2: Any?, @JvmField val b: Boolean, @JvmField val a_3: Int) : Runnable {

    /**
     * Parameter order differs from the primary constructor, but both orders build the same object.
     */
    constructor(c: Any?, b: Boolean, d_2: Any?, a_3: Int) : this(c, d_2, b, a_3)

    /**
     * c and d_2 are cast per branch, so a pair that does not match a_3 throws ClassCastException.
     */
    override fun run() {
        when (a_3) {
            0 -> Processor.b(c as Processor, d_2 as WorkGenerationalId, b)
            1 -> {
                val view = c as AudioDocumentView
                val file = d_2 as File
                // Progress is hidden before b is checked, so it is hidden even when nothing is
                // played.
                view.hideProgress()
                if (b) {
                    try {
                        val player = view.audioPlayer
                        // A matching iuid means this document already owns the player, so it
                        // toggles pause and resume instead of restarting. A null player throws
                        // here, and the catch swallows it.
                        if (player!!.isCurrent(view.document?.iuid)) {
                            if (view.audioPlayer!!.isPlaying()) {
                                val current = view.audioPlayer
                                if (current != null) {
                                    // The pause goes through the shared AudioPlayer.playerHolder
                                    // media player while holding the lock of this view's player.
                                    synchronized(current) {
                                        AudioPlayer.playerHolder.player?.pause()
                                    }
                                }
                                view.playButton?.setImageResource(2131231773)
                            } else {
                                view.audioPlayer?.resume()
                                view.playButton?.setImageResource(2131231752)
                            }
                        } else {
                            val newPlayer = view.audioPlayer
                            val absolutePath = file.absolutePath
                            // The iuid is passed with the path so later isCurrent calls recognise
                            // this document.
                            newPlayer!!.play(absolutePath, view.document?.iuid)
                            view.playButton?.setImageResource(2131231752)
                            AudioDocumentView.runOnMainThread(AudioDocumentRunnable(view, 4))
                            view.updateAudioViews()
                        }
                    } catch (e: Exception) {
                        // playback errors are ignored
                    }
                }
            }
            2 -> {
                val view = c as DocumentAttachmentView
                val popupMenu = d_2 as PopupMenu?
                for (next in view.items) {
                    if (popupMenu != null) {
                        popupMenu.menu?.add(2131952451, next.menuId, popupMenu.menu.size(), next.label)
                    }
                }
                if (AccountDataStore.instance.isDeveloper() && popupMenu != null) {
                    popupMenu.menu?.add(2131952451, 100, popupMenu.menu.size(), 2131952698)
                }
                // Menu.removeItem ignores ids that are absent, so removals that overlap are
                // harmless.
                if (view.mDocument != null) {
                    val shareUrlEmpty = AppUtils.isEmpty(view.mDocument?.share_url)
                    val canDownload = view.canDownload
                    val parentIuid = view.parentIuid
                    // A missing share URL alone removes sharing. Otherwise canDownload keeps it
                    // even when the document denies sharing.
                    if (shareUrlEmpty || (!view.mDocument!!.canShare(view.viewer, parentIuid) && !canDownload)) {
                        popupMenu?.menu?.removeItem(2131364820)
                    }
                    if (b) {
                        popupMenu?.menu?.removeItem(2131363106)
                    } else {
                        popupMenu?.menu?.removeItem(2131364557)
                    }
                    // This runs after the b check, so while downloading it overrides that choice
                    // and shows 2131363107 instead.
                    if (view.mDocument != null && view.mDocument!!.isDownloading) {
                        popupMenu?.menu?.removeItem(2131363106)
                        popupMenu?.menu?.removeItem(2131364557)
                        popupMenu?.menu?.findItem(2131363107)?.isVisible = true
                    }
                    if (!view.mDocument!!.canDownload(view.viewer, parentIuid) && !canDownload) {
                        popupMenu?.menu?.removeItem(2131364670)
                        popupMenu?.menu?.removeItem(2131363106)
                    }
                    if (!view.mDocument!!.canForward(view.viewer, parentIuid) && !canDownload) {
                        popupMenu?.menu?.removeItem(2131363322)
                    }
                    if (view.mDocument != null && !view.mDocument!!.isPrintableDocument) {
                        popupMenu?.menu?.removeItem(2131364296)
                    }
                    // When a document is attached, this item is always removed.
                    popupMenu?.menu?.removeItem(2131363005)
                    if (!view.autoPlay) {
                        popupMenu?.menu?.removeItem(2131364564)
                    }
                    if (view.mDocument?.isLive == true) {
                        popupMenu?.menu?.removeItem(2131364670)
                        popupMenu?.menu?.removeItem(2131363106)
                    }
                }
                // Ids are collected first and removed afterwards. Removing inside the index loop
                // would shift positions and skip items.
                if (view.chatUploadFailed) {
                    // only items 2131362902 and 2131363033 stay in the menu
                    val arrayList = ArrayList<Int>()
                    // A null menu throws here.
                    val menu = popupMenu!!.menu
                    val size = menu.size()
                    var i = 0
                    while (i < size) {
                        val item = menu.getItem(i)
                        if (item.itemId != 2131362902 && item.itemId != 2131363033) {
                            arrayList.add(item.itemId)
                        }
                        i++
                    }
                    val iterator = arrayList.iterator()
                    while (iterator.hasNext()) {
                        popupMenu.menu.removeItem(iterator.next())
                    }
                }
                // This runs whether or not a document is attached. A null menu throws here.
                popupMenu!!.setOnMenuItemClickListener(ListenerDispatcher(view, 18))
                popupMenu.show()
            }
            // Same rules as case 2, with isDisabled and contextLabel taking the place of
            // canDownload and parentIuid.
            3 -> {
                val view = c as MediaDocumentView
                val popupMenu = d_2 as PopupMenu?
                val iterator = view.listeners.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (popupMenu != null) {
                        popupMenu.menu?.add(2131952451, next.menuId, popupMenu.menu.size(), next.label)
                    }
                }
                if (AccountDataStore.instance.isDeveloper() && popupMenu != null) {
                    popupMenu.menu?.add(2131952451, 100, popupMenu.menu?.size() ?: 0, 2131952698)
                }
                if (view.document != null) {
                    val shareUrlEmpty = AppUtils.isEmpty(view.document!!.share_url)
                    val isDisabled = view.isDisabled
                    val label = view.contextLabel
                    if (shareUrlEmpty || (!view.document!!.canShare(view.viewer, label) && !isDisabled)) {
                        popupMenu?.menu?.removeItem(2131364820)
                    }
                    if (view.document != null && !view.document!!.isPrintableDocument) {
                        popupMenu?.menu?.removeItem(2131364296)
                    }
                    popupMenu?.menu?.removeItem(2131363005)
                    // This must run before any removal of 2131364670. A missing item makes the
                    // title assignment throw.
                    popupMenu!!.menu.findItem(2131364670).title = if (view.document!!.isImage) view.context?.getString(2131953079) else view.context?.getString(2131953078)
                    if (b) {
                        popupMenu.menu?.removeItem(2131363106)
                    } else {
                        popupMenu.menu?.removeItem(2131364557)
                    }
                    if (view.document != null && view.document!!.isDownloading) {
                        popupMenu.menu?.removeItem(2131363106)
                        popupMenu.menu?.removeItem(2131364557)
                        popupMenu.menu?.findItem(2131363107)?.isVisible = true
                    }
                    if (!view.document!!.canDownload(view.viewer, label) && !isDisabled) {
                        popupMenu.menu?.removeItem(2131364670)
                        popupMenu.menu?.removeItem(2131363106)
                    }
                    if (!view.document!!.canForward(view.viewer, label) && !isDisabled) {
                        popupMenu.menu?.removeItem(2131363322)
                    }
                    if (!view.showControls) {
                        popupMenu.menu?.removeItem(2131364564)
                    }
                    if (view.document?.isLive == true) {
                        popupMenu.menu?.removeItem(2131364670)
                        popupMenu.menu?.removeItem(2131363106)
                    }
                }
                // Same filter as case 2: only 2131362902 and 2131363033 survive.
                if (view.hideMenuItems) {
                    // only items 2131362902 and 2131363033 stay in the menu
                    val itemIds = ArrayList<Int>()
                    val menu = popupMenu!!.menu
                    val size = menu.size()
                    for (index in 0 until size) {
                        val item = menu.getItem(index)
                        if (item.itemId != 2131362902 && item.itemId != 2131363033) {
                            itemIds.add(item.itemId)
                        }
                    }
                    val idIterator = itemIds.iterator()
                    while (idIterator.hasNext()) {
                        popupMenu.menu.removeItem(idIterator.next())
                    }
                }
                popupMenu?.setOnMenuItemClickListener(ListenerDispatcher(view, 22))
                popupMenu?.show()
            }
            // Takes a framework PopupMenu, not the androidx one used above.
            4 -> ChatDocumentViewHolder.prepareContextMenu((c as ChatDocumentViewHolder), b, (d_2 as android.widget.PopupMenu))
            else -> {
                // Any other a_3 value configures the notification delegate.
                val context = c as Context
                val taskCompletionSource = d_2 as TaskCompletionSource<Any?>
                try {
                    // Only a caller with the app's own uid may proceed. Otherwise the method
                    // returns early and finally still completes the task.
                    if (Binder.getCallingUid() != context.applicationInfo.uid) {
                        Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.packageName)
                        return
                    }
                    // The flag is stored before the NotificationManager calls, so it is recorded
                    // even if they throw.
                    val edit = JsonBuilder.getSharedPreferences(context).edit()
                    edit.putBoolean("proxy_notification_initialized", true)
                    edit.apply()
                    val systemService = context.getSystemService(NotificationManager::class.java)
                    // When disabling, the delegate is cleared only if it is that package. Any
                    // other delegate stays.
                    if (b) {
                        CallResponses.enableDelegate(systemService)
                    } else if ("com.google.android.gms" == systemService.notificationDelegate) {
                        CallResponses.disableDelegate(systemService)
                    }
                } finally {
                    // Completes the task with null on every path, including an early return or an
                    // exception. trySetResult does not throw if the task is already complete.
                    taskCompletionSource.trySetResult(null)
                }
            }
        }
    }
}
