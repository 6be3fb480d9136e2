/*
 * Runs one of two deferred UI actions chosen by mode; any other mode does nothing. In mode 1 it
 * pauses, resumes or starts audio playback of a local file for an AudioDocumentView. In mode 3 it
 * fills a MediaDocumentView's PopupMenu from the view's listeners, removes items the document or
 * viewer does not allow, and then shows it. isCached decides whether mode 1 plays anything, and
 * which offline item mode 3 keeps.
 */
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
import net.BravaTix.R

// mode selects which of the deferred tasks below this runnable performs
class DocumentCacheStateTask(@JvmField val target: Any?, @JvmField val argument: Any?, @JvmField val isCached: Boolean, @JvmField val mode: Int) : Runnable {

    /**
     * Takes isCached and argument in swapped order and forwards to the primary constructor, so
     * both orders build the same task.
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
                // The file is only read when isCached is true; otherwise this branch ends with the
                // progress bar hidden.
                if (isCached) {
                    try {
                        val player = view.mAudioPlayer
                        // If the player already holds this document's iuid, playback is toggled;
                        // otherwise the file is started fresh. A null mAudioPlayer makes the !!
                        // throw, and the catch below swallows it.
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
                                // The icon shows the next action the user can take: play after a
                                // pause, pause after a resume or a new start.
                                view.mIconView?.setImageResource(R.drawable.play_small_primary)
                            } else {
                                view.mAudioPlayer?.resume()
                                view.mIconView?.setImageResource(R.drawable.pause_small_primary)
                            }
                        } else {
                            val newPlayer = view.mAudioPlayer
                            val absolutePath = file.absolutePath
                            newPlayer!!.play(absolutePath, view.document?.iuid)
                            view.mIconView?.setImageResource(R.drawable.pause_small_primary)
                            // The AudioDocumentRunnable with mode 4 is posted to the main thread
                            // before updateAudioViews runs.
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
                // Each listener item is added at the current menu size, so items keep the
                // iterator's order; with a null menu the loop still walks the listeners but adds
                // nothing.
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (popupMenu != null) {
                        popupMenu.menu?.add(R.string.menu_group_item_actions, next.menuId, popupMenu.menu.size(), next.label)
                    }
                }
                // Developer accounts get an extra item with id 100, appended after the listener
                // items.
                if (AccountDataStore.instance.isDeveloper() && popupMenu != null) {
                    popupMenu.menu?.add(R.string.menu_group_item_actions, 100, popupMenu.menu?.size() ?: 0, R.string.doc_menu_debug_info)
                }
                if (view.document != null) {
                    val shareUrlEmpty = AppUtils.isEmpty(view.document!!.share_url)
                    val isDisabled = view.isDisabled
                    val label = view.contextLabel
                    // Share is removed when share_url is empty, or when canShare is false and the
                    // view is not disabled. For example, with a non-empty share_url, canShare
                    // false and isDisabled true, the item stays.
                    if (shareUrlEmpty || (!view.document!!.canShare(view.viewer, label) && !isDisabled)) {
                        popupMenu?.menu?.removeItem(R.id.doc_menu_share)
                    }
                    if (view.document != null && !view.document!!.isPrintableDocument) {
                        popupMenu?.menu?.removeItem(R.id.doc_menu_print)
                    }
                    // Download is removed in every case where a document is present.
                    popupMenu?.menu?.removeItem(R.id.doc_menu_download)
                    // This must run before any removal of R.id.doc_menu_save. A missing item makes the
                    // title assignment throw.
                    popupMenu!!.menu.findItem(R.id.doc_menu_save).title = if (view.document!!.isImage) view.context?.getString(R.string.doc_action_save_image) else view.context?.getString(R.string.doc_action_save_file)
                    // Only one of the pair stays: cached documents keep remove-local-copy,
                    // uncached ones keep enable-offline.
                    if (isCached) {
                        popupMenu.menu?.removeItem(R.id.doc_menu_enable_offline)
                    } else {
                        popupMenu.menu?.removeItem(R.id.doc_menu_remove_local_copy)
                    }
                    // While downloading, both offline items go, and the offline-enabled item is
                    // shown instead.
                    if (view.document != null && view.document!!.isDownloading) {
                        popupMenu.menu?.removeItem(R.id.doc_menu_enable_offline)
                        popupMenu.menu?.removeItem(R.id.doc_menu_remove_local_copy)
                        popupMenu.menu?.findItem(R.id.doc_menu_offline_enabled)?.isVisible = true
                    }
                    // As with share, a disabled view keeps save and enable-offline even when
                    // canDownload is false.
                    if (!view.document!!.canDownload(view.viewer, label) && !isDisabled) {
                        popupMenu.menu?.removeItem(R.id.doc_menu_save)
                        popupMenu.menu?.removeItem(R.id.doc_menu_enable_offline)
                    }
                    if (!view.document!!.canForward(view.viewer, label) && !isDisabled) {
                        popupMenu.menu?.removeItem(R.id.forward)
                    }
                    if (!view.showControls) {
                        popupMenu.menu?.removeItem(R.id.reply)
                    }
                    // Live documents lose save and enable-offline whatever the earlier rules
                    // decided.
                    if (view.document?.isLive == true) {
                        popupMenu.menu?.removeItem(R.id.doc_menu_save)
                        popupMenu.menu?.removeItem(R.id.doc_menu_enable_offline)
                    }
                }
                if (view.hideMenuItems) {
                    // only items R.id.doc_menu_delete and R.id.doc_menu_edit stay in the menu
                    val itemIds = ArrayList<Int>()
                    // Ids are collected first and removed afterwards. Removing items inside the
                    // index loop would shift later items down and skip some of them.
                    val menu = popupMenu!!.menu
                    val size = menu.size()
                    for (index in 0 until size) {
                        val item = menu.getItem(index)
                        if (item.itemId != R.id.doc_menu_delete && item.itemId != R.id.doc_menu_edit) {
                            itemIds.add(item.itemId)
                        }
                    }
                    val idIterator = itemIds.iterator()
                    while (idIterator.hasNext()) {
                        popupMenu.menu.removeItem(idIterator.next())
                    }
                }
                // Clicks go to a ListenerDispatcher built with this view and 22.
                popupMenu?.setOnMenuItemClickListener(ListenerDispatcher(view, 22))
                popupMenu?.show()
            }
        }
    }
}
