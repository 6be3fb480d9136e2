package androidx.work.impl

import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.attachment.AudioDocumentRunnable
import app.attachment.AudioPlayer
import app.listeners.ListenerDispatcher
import com.prisavo.views.AudioDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import java.io.File
import java.util.ArrayList

// mode selects which of the deferred tasks below this runnable performs
class DocumentCacheStateTask(@JvmField val target: Any?, @JvmField val argument: Any?, @JvmField val isCached: Boolean, @JvmField val mode: Int) : Runnable {

    /**
     * Parameter order differs from the primary constructor, but both orders build the same object.
     */
    constructor(target: Any?, isCached: Boolean, argument: Any?, mode: Int) : this(target, argument, isCached, mode)

    /**
     * target and argument are cast per branch, so a pair that does not match mode throws ClassCastException.
     */
    override fun run() {
        when (mode) {
            1 -> {
                val view = target as AudioDocumentView
                val file = argument as File
                // Progress is hidden before isCached is checked, so it is hidden even when nothing is
                // played.
                view.progressBar?.visibility = View.GONE
                if (isCached) {
                    try {
                        val player = view.mAudioPlayer
                        // A matching iuid means this document already owns the player, so it
                        // toggles pause and resume instead of restarting. A null player throws
                        // here, and the catch swallows it.
                        if (player!!.isCurrent(view.document?.iuid)) {
                            if (view.mAudioPlayer!!.isPlaying()) {
                                val current = view.mAudioPlayer
                                if (current != null) {
                                    // The pause goes through the shared AudioPlayer.playerHolder
                                    // media player while holding the lock of this view's player.
                                    synchronized(current) {
                                        AudioPlayer.playerHolder.player?.pause()
                                    }
                                }
                                view.mIconView?.setImageResource(2131231773)
                            } else {
                                view.mAudioPlayer?.resume()
                                view.mIconView?.setImageResource(2131231752)
                            }
                        } else {
                            val newPlayer = view.mAudioPlayer
                            val absolutePath = file.absolutePath
                            // The iuid is passed with the path so later isCurrent calls recognise
                            // this document.
                            newPlayer!!.play(absolutePath, view.document?.iuid)
                            view.mIconView?.setImageResource(2131231752)
                            AudioDocumentView.runOnMainThread(AudioDocumentRunnable(view, 4))
                            view.updateAudioViews()
                        }
                    } catch (e: Exception) {
                        // playback errors are ignored
                    }
                }
            }
            3 -> {
                val view = target as MediaDocumentView
                val popupMenu = argument as PopupMenu?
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
                    if (isCached) {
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
        }
    }
}
