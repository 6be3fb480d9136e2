/*
 * Turns a long press on a feed row or a document attachment view into a details dialog or a
 * document options popup menu, depending on the kind code given at construction. The target must
 * be the matching adapter or view for that kind, because each branch casts it straight to one
 * type. The menu branches all follow the same order: inflate the shared options menu, append the
 * view's own items, prune items by document state and permissions, strip a failed chat upload down
 * to delete and edit, then attach a ListenerDispatcher and show the popup.
 */
package app.feed

import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.listeners.ListenerDispatcher
import app.feed.query.Feed
import app.attachment.DocumentAttachmentView
import app.attachment.DocumentMenuItem
import app.attachment.LocationDocumentView
import com.prisavo.views.AudioDocumentView
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.bravatix.models.FeedUiData
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import java.util.ArrayList

/**
 * The kind picks both the handler and the type that target is cast to, so the two must agree; the
 * cast runs before each handler's try block, so a mismatched target throws out of onLongClick
 * instead of being logged.
 */
class DocumentLongClickListener(val target: Any, val kind: Int) : View.OnLongClickListener {
    /**
     * The Boolean result tells the framework whether the long press was consumed; the menu
     * handlers return false when their view has the options menu switched off or when building the
     * menu fails.
     */
    override fun onLongClick(v: View?): Boolean {
        return when (kind) {
            0 -> showFeedMenu(v)
            1 -> showInfoMenu(v)
            2 -> showAudioMenu(v)
            3 -> showDocumentAttachmentMenu(v)
            4 -> showContactMenu(v)
            // Any code other than 0 to 5 falls through to the location handler, so it also acts as
            // the default.
            5 -> showDocumentMenu(v)
            else -> showLocationMenu(v)
        }
    }

    /**
     * Always reports the press as consumed, even when the tag is missing or not FeedUiData and
     * nothing is shown.
     */
    private fun showFeedMenu(view: View?): Boolean {
        val mainAdapter = target as FeedAdapter

        try {
            when (val tag = view?.tag) {
                is FeedUiData -> {
                    // Only a FeedUiData tag leads to the details dialog; any other tag, or none,
                    // is ignored.
                    val notification = tag.getNotification()

                    AppUtils.showDetails(mainAdapter.activity, notification.toString())
                }
            }
        } catch (e: Exception) {
            AppLogger.log("FeedAdapter : onLongClick : error ${e.message}")
        }

        return true
    }

    /**
     * Mirrors the feed handler but expects a Feed tag on the row and converts it with
     * toNotificationInfo before showing details.
     */
    private fun showInfoMenu(view: View?): Boolean {
        val activityAdapter = target as InfoActivitiesAdapter

        try {
            when (val tag = view?.tag) {
                is Feed -> {
                    val notification = tag.toNotificationInfo()

                    AppUtils.showDetails(activityAdapter.activity, notification.toString())
                }
            }
        } catch (e: Exception) {
            AppLogger.log("InfoActivitiesAdapter : onLongClick : error ${e.message}")
        }

        return true
    }

    /**
     * Builds the menu for an audio document view; a null view throws at the non-null assertion, is
     * caught, and the method returns false.
     */
    private fun showAudioMenu(view: View?): Boolean {
        val audioView = target as AudioDocumentView

        try {
            if (!audioView.optionMenuVisibility) {
                return false
            }

            val popup = PopupMenu(audioView.context, view!!)

            //inflate
            popup.inflate(R.menu.menu_document_options)

            //dynamically add extra menu items to the menu
            for (dynamicMenuItem in audioView.pendingActions.filterIsInstance<DocumentMenuItem>()) {
                // Using the current menu size as the order places each added item after everything
                // already in the menu, in list order; entries that are not DocumentMenuItem are
                // skipped by the filter.
                popup.menu?.add(R.string.menu_group_item_actions, dynamicMenuItem.menuId, popup.menu.size(), dynamicMenuItem.label)
            }


            if (AccountDataStore.instance.isDeveloper()) {
                // The debug-info entry is added with item id 100 and only for accounts flagged as
                // developer.
                popup.menu?.add(R.string.menu_group_item_actions, 100, popup.menu.size(), R.string.doc_menu_debug_info)
            }

            // Every pruning step below depends on the document, so with no document the inflated
            // menu keeps all its items apart from the failed-upload pass.
            if (audioView.document != null) {
                // Sharing needs a share URL, so an empty one drops the share item.
                if (AppUtils.isEmpty(audioView.document!!.share_url)) {
                    popup.menu?.removeItem(R.id.doc_menu_share)
                }

                //Hide if is not Printable Document
                audioView.document?.let {
                    if (!it.isPrintableDocument())
                        popup.menu?.removeItem(R.id.doc_menu_print)
                }//end -> Printable document

                //Kept only for a non-live video (or no document) without a local file
                if (!(audioView.document?.isLive != true &&
                        (audioView.document == null || audioView.document?.isVideo() == true)
                        && audioView.document?.getLocalFileUriIfExists() == null)) {
                    // Download stays only when the document is not live, is a video, and has no
                    // local file URI; a live video or a non-video document loses it. Inside this
                    // block the document is never null, so the null part of the test cannot hold
                    // here.
                    popup.menu?.removeItem(R.id.doc_menu_download)
                }

                //Needs a downloaded file
                audioView.document?.downloadedDocFile?: kotlin.run {
                    // The elvis with run removes save only when downloadedDocFile is null.
                    popup.menu?.removeItem(R.id.doc_menu_save)
                }

                if(audioView.loaded){
                    popup.menu?.removeItem(R.id.reply)
                }

            }//end -> document null check

            // For a chat upload that failed, only delete and edit survive. Ids are gathered first
            // and removed afterwards, because removing inside the index loop would shift later
            // items down and skip some. For example, with share, print, delete, edit and reply,
            // three items are collected and removed.
            if(audioView.chatUploadFailed) {
                val itemsToBeRemoved = ArrayList<Int>()
                val menuSize = popup.menu.size()
                //make a list
                for(index in 0 until menuSize){
                    val menuItem = popup.menu.getItem(index)
                    if(menuItem.itemId != R.id.doc_menu_delete && menuItem.itemId != R.id.doc_menu_edit){
                        itemsToBeRemoved.add(menuItem.itemId)
                    }
                }

                //remove
                for(itemId in itemsToBeRemoved){
                    popup.menu.removeItem(itemId)
                }
            }

            //add listener
            popup.setOnMenuItemClickListener(ListenerDispatcher(audioView, 17))
            //show

            popup.show()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log("ChatAdapter : setupContextMenuOptions : Error : ${e.message}")
        }

        return false
    }

    /**
     * Handles DocumentAttachmentView. Only inflation happens at once; adding items, the listener
     * and showing are posted to the view's message queue, so the popup appears after this method
     * has already returned true.
     */
    private fun showDocumentAttachmentMenu(view: View?): Boolean {
        val viewer = target as DocumentAttachmentView

        // Logs the viewer's role abbreviation and the canDownload flag before the visibility
        // check, so the line is written even when no menu is shown.
        AppLogger.log("DocumentPermissionLogs Audio onLongClick, Abrr: ${viewer.viewer?.role?.abbr}, is 1:1: ${viewer.canDownload}")
        try {
            if (!viewer.optionMenuVisibility) {
                return false
            }

            val popup = PopupMenu(viewer.context, view!!)

            //inflate
            popup.inflate(R.menu.menu_document_options)

            //Now process on the UI thread
            view.post(Runnable {

                //dynamically add extra menu items to the menu
                viewer.items.filterIsInstance<DocumentMenuItem>().forEach {
                    // The same append-at-end ordering as the other handlers, using the view's
                    // items filtered to DocumentMenuItem.
                    popup.menu?.add(R.string.menu_group_item_actions, it.menuId, popup.menu.size(), it.label)
                }

                if (AccountDataStore.instance.isDeveloper()) {
                    popup.menu?.add(R.string.menu_group_item_actions, 100, popup.menu.size(), R.string.doc_menu_debug_info)
                }

                //add listener
                popup.setOnMenuItemClickListener(ListenerDispatcher(viewer, 18))
                //show
                popup.show()

            })//end -> async thread portion

            // An exception thrown later inside the posted Runnable is not caught by this try
            // block.
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log("ChatAdapter : setupContextMenuOptions : Error : ${e.message}")
        }

        return false
    }

    /**
     * Handles ContactDocumentView; this branch never adds the developer debug item.
     */
    private fun showContactMenu(view: View?): Boolean {
        val contactView = target as ContactDocumentView
        AppLogger.log("DocumentPermissionLogs Contacts onLongClick, Abbr: ${contactView.viewer?.role?.abbr}, is 1:1: ${contactView.isContactDoc}")
        try {
            if (!contactView.optionMenuVisible) {
                return false
            }

            val popup = PopupMenu(contactView.context, view!!)

            //inflate
            popup.inflate(R.menu.menu_document_options)

            //dynamically add extra menu items to the menu
            contactView.listeners.filterNotNull().forEach {
                // filterNotNull drops null listener entries before their menuId and label are
                // read.
                popup.menu?.add(R.string.menu_group_item_actions, it.menuId, popup.menu.size(), it.label)
            }

            // Print and save are removed for every contact menu; the later removals of save do
            // nothing, since Menu.removeItem ignores an id that is not present.
            popup.menu?.removeItem(R.id.doc_menu_print)
            popup.menu?.removeItem(R.id.doc_menu_save)


            if (contactView.mDocument != null) {
                // The and binds tighter than the or, so share is removed when the URL is empty, or
                // when canShare is false and isContactDoc is false. For example, a contact
                // document with a share URL keeps share even when canShare is false.
                if (AppUtils.isEmpty(contactView.mDocument!!.share_url) ||
                        !contactView.mDocument!!.canShare(contactView.viewer, contactView.parentIuid) &&
                        !contactView.isContactDoc) {
                    popup.menu?.removeItem(R.id.doc_menu_share)
                }
                contactView.mDocument?.let {
                    // Exactly one of the two offline items remains: enable offline when no
                    // downloaded file exists, remove local copy when one does.
                    if (contactView.mDocument!!.downloadedDocFile != null)
                        popup.menu?.removeItem(R.id.doc_menu_enable_offline)
                    else
                        popup.menu?.removeItem(R.id.doc_menu_remove_local_copy)
                }

                contactView.mDocument?.let {
                    // While a download runs both offline actions are removed and the
                    // offline-enabled item is made visible in their place.
                    if(contactView.mDocument?.isDownloading == true){
                        popup.menu?.removeItem(R.id.doc_menu_enable_offline)
                        popup.menu?.removeItem(R.id.doc_menu_remove_local_copy)
                        popup.menu?.findItem(R.id.doc_menu_offline_enabled)?.isVisible = true
                    }
                }

                // The permission checks for download and forward are skipped when isContactDoc is
                // true.
                if ((!contactView.mDocument!!.canDownload(contactView.viewer, contactView.parentIuid) && !contactView.isContactDoc)) {
                    popup.menu?.removeItem(R.id.doc_menu_save)
                    popup.menu?.removeItem(R.id.doc_menu_enable_offline)
                }
                if ((!contactView.mDocument!!.canForward(contactView.viewer, contactView.parentIuid) && !contactView.isContactDoc)) {
                    popup.menu?.removeItem(R.id.forward)
                }
            }//end -> document null check


            //Kept only for a non-live video (or no document) without a local file
            if (!(contactView.mDocument?.isLive != true &&
                    (contactView.mDocument == null || contactView.mDocument?.isVideo() == true)
                    && contactView.mDocument?.getLocalFileUriIfExists() == null)) {
                // The same download rule as the audio handler, but it is run outside the document
                // check, so a null document also keeps download.
                popup.menu?.removeItem(R.id.doc_menu_download)
            }

            // Reply is kept only in compact mode.
            if(!contactView.isCompact){
                popup.menu?.removeItem(R.id.reply)
            }

            // A live document can be neither saved nor made available offline.
            if(contactView.mDocument?.isLive == true){
                popup.menu?.removeItem(R.id.doc_menu_save)
                popup.menu?.removeItem(R.id.doc_menu_enable_offline)
            }

            // Same failed-upload reduction to delete and edit as the audio handler, run after all
            // other pruning so its result is final.
            if(contactView.chatUploadFailed) {
                val itemsToBeRemoved = ArrayList<Int>()
                val menuSize = popup.menu.size()
                //make a list
                for(index in 0 until menuSize){
                    val menuItem = popup.menu.getItem(index)
                    if(menuItem.itemId != R.id.doc_menu_delete && menuItem.itemId != R.id.doc_menu_edit){
                        itemsToBeRemoved.add(menuItem.itemId)
                    }
                }

                //remove
                for(itemId in itemsToBeRemoved){
                    popup.menu.removeItem(itemId)
                }
            }

            //add listener
            popup.setOnMenuItemClickListener(ListenerDispatcher(contactView, 19))
            //show
            popup.show()

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log("ChatAdapter : setupContextMenuOptions : Error : ${e.message}")
        }
        return false
    }

    private fun showDocumentMenu(view: View?): Boolean {
        // Handles FileDocumentView; isFlagged plays the role of the bypass that isContactDoc and
        // isSelfDocument play in the other handlers.
        val fileView = target as FileDocumentView
        AppLogger.log("DocumentPermissionLogs File onLongClick: Abbr: ${fileView.viewer?.role?.abbr}, is 1:1: ${fileView.isFlagged}")
        try {
            if (!fileView.optionMenuVisible) {
                return false
            }

            val popup = PopupMenu(fileView.context, view!!)

            //inflate
            popup.inflate(R.menu.menu_document_options)

            //dynamically add extra menu items to the menu
            fileView.viewListeners.forEach {
                // Every entry of viewListeners is added in order with no type or null filter.
                popup.menu?.add(R.string.menu_group_item_actions, it.menuId, popup.menu.size(), it.label)
            }

            if (AccountDataStore.instance.isDeveloper()) {
                popup.menu?.add(R.string.menu_group_item_actions, 100, popup.menu.size(), R.string.doc_menu_debug_info)
            }

            if (fileView.mDocument != null) {
                // Same precedence as the contact rule: an empty URL always removes share, and a
                // failed canShare check removes it only when the view is not flagged.
                if (AppUtils.isEmpty(fileView.mDocument!!.share_url) ||
                        !fileView.mDocument!!.canShare(fileView.viewer, fileView.parentIuid) &&
                        !fileView.isFlagged) {
                    popup.menu?.removeItem(R.id.doc_menu_share)
                }

                // Exactly one of the two offline items stays, chosen by whether a downloaded file
                // exists.
                if (fileView.mDocument?.downloadedDocFile != null)
                    popup.menu?.removeItem(R.id.doc_menu_enable_offline)
                else
                    popup.menu?.removeItem(R.id.doc_menu_remove_local_copy)

                // An active download overrides the choice above by removing both offline items and
                // showing the offline-enabled entry.
                if(fileView.mDocument?.isDownloading == true){
                    popup.menu?.removeItem(R.id.doc_menu_enable_offline)
                    popup.menu?.removeItem(R.id.doc_menu_remove_local_copy)
                    popup.menu?.findItem(R.id.doc_menu_offline_enabled)?.isVisible = true
                }

                if ((!fileView.mDocument!!.canDownload(fileView.viewer, fileView.parentIuid) && !fileView.isFlagged)) {
                    popup.menu?.removeItem(R.id.doc_menu_save)
                    popup.menu?.removeItem(R.id.doc_menu_enable_offline)
                }
                if ((!fileView.mDocument!!.canForward(fileView.viewer, fileView.parentIuid) && !fileView.isFlagged)) {
                    popup.menu?.removeItem(R.id.forward)
                }

                //Hide if is not Printable Document
                fileView.mDocument?.let {
                    if (!it.isPrintableDocument())
                        popup.menu?.removeItem(R.id.doc_menu_print)
                }

                // File documents never offer the download item when a document is present,
                // whatever its type or live state.
                popup.menu?.removeItem(R.id.doc_menu_download)

                // Reply needs a reply listener on the view.
                if(fileView.replyListener == null){
                    // Reply is offered only when the view has a reply listener to receive it.
                    popup.menu?.removeItem(R.id.reply)
                }

                if(fileView.mDocument?.isLive == true){
                    popup.menu?.removeItem(R.id.doc_menu_save)
                    popup.menu?.removeItem(R.id.doc_menu_enable_offline)
                }
            }//end -> document null check

            // Runs after every other removal so that a failed upload always ends with at most
            // delete and edit.
            if(fileView.isChatUploadFailed) {
                val itemsToBeRemoved = ArrayList<Int>()
                val menuSize = popup.menu.size()
                //make a list
                for(index in 0 until menuSize){
                    val menuItem = popup.menu.getItem(index)
                    if(menuItem.itemId != R.id.doc_menu_delete && menuItem.itemId != R.id.doc_menu_edit){
                        itemsToBeRemoved.add(menuItem.itemId)
                    }
                }

                //remove
                for(itemId in itemsToBeRemoved){
                    popup.menu.removeItem(itemId)
                }
            }

            //add listener
            popup.setOnMenuItemClickListener(ListenerDispatcher(fileView, 20))
            //show
            popup.show()

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log("ChatAdapter : setupContextMenuOptions : Error : ${e.message}")
        }
        return false
    }

    private fun showLocationMenu(view: View?): Boolean {
        // Handles LocationDocumentView; isSelfDocument bypasses the share, download and forward
        // permission checks.
        val _this: LocationDocumentView = target as LocationDocumentView
        AppLogger.log("DocumentPermissionLogs Location onLongClick, Abbr: ${_this.viewer?.role?.abbr}, is 1:1: ${_this.isSelfDocument}")
        try {
            if (!_this.optionMenuVisible) {
                return false
            }

            val popup = PopupMenu(_this.context, view!!)

            //inflate
            popup.inflate(R.menu.menu_document_options)

            //dynamically add extra menu items to the menu
            _this.items.forEach {
                // Items are appended in list order after the inflated entries, with no type or
                // null filter.
                popup.menu?.add(R.string.menu_group_item_actions, it.menuId, popup.menu.size(), it.label)
            }

            // Print and save are always removed for locations, as for contacts.
            popup.menu?.removeItem(R.id.doc_menu_print)
            popup.menu?.removeItem(R.id.doc_menu_save)


            if (_this.mDocument != null) {
                // Share is dropped when the URL is empty, or when sharing is not allowed and this
                // is not the viewer's own document.
                if (AppUtils.isEmpty(_this.mDocument!!.share_url) ||
                        !_this.mDocument!!.canShare(_this.viewer, _this.parentIuid) &&
                        !_this.isSelfDocument) {
                    popup.menu?.removeItem(R.id.doc_menu_share)
                }
                _this.mDocument?.let {
                    // Exactly one offline item remains, depending on whether a downloaded file
                    // exists.
                    if (_this.mDocument!!.downloadedDocFile != null)
                        popup.menu?.removeItem(R.id.doc_menu_enable_offline)
                    else
                        popup.menu?.removeItem(R.id.doc_menu_remove_local_copy)
                }

                _this.mDocument?.let {
                    // During a download the offline-enabled entry replaces both offline actions.
                    if(_this.mDocument?.isDownloading == true){
                        popup.menu?.removeItem(R.id.doc_menu_enable_offline)
                        popup.menu?.removeItem(R.id.doc_menu_remove_local_copy)
                        popup.menu?.findItem(R.id.doc_menu_offline_enabled)?.isVisible = true
                    }
                }

                // When downloading is not permitted and the document is not the viewer's own, save
                // and enable offline are removed.
                if ((!_this.mDocument!!.canDownload(_this.viewer, _this.parentIuid) && !_this.isSelfDocument)) {
                    popup.menu?.removeItem(R.id.doc_menu_save)
                    popup.menu?.removeItem(R.id.doc_menu_enable_offline)
                }
                if ((!_this.mDocument!!.canForward(_this.viewer, _this.parentIuid) && !_this.isSelfDocument)) {
                    popup.menu?.removeItem(R.id.forward)
                }
            }//end -> document null check


            //Kept only for a non-live video (or no document) without a local file
            if (!(_this.mDocument?.isLive != true &&
                    (_this.mDocument == null || _this.mDocument?.isVideo() == true)
                    && _this.mDocument?.getLocalFileUriIfExists() == null)) {
                // The shared download rule, checked outside the document test, so a null document
                // keeps download.
                popup.menu?.removeItem(R.id.doc_menu_download)
            }

            // Reply is removed unless the view is interactive.
            if(!_this.interactive){
                popup.menu?.removeItem(R.id.reply)
            }

            if(_this.mDocument?.isLive == true){
                popup.menu?.removeItem(R.id.doc_menu_save)
                popup.menu?.removeItem(R.id.doc_menu_enable_offline)
            }


            //Remove options if this view is part of Chat & has failed to upload to server yet
            if(_this.chatUploadFailed) {
                // Ids are collected first and removed in a second pass, so indexes stay valid
                // while scanning.
                val itemsToBeRemoved = ArrayList<Int>()
                val menuSize = popup.menu.size()
                //make a list
                for(index in 0 until menuSize){
                    val menuItem = popup.menu.getItem(index)
                    if(menuItem.itemId != R.id.doc_menu_delete && menuItem.itemId != R.id.doc_menu_edit){
                        itemsToBeRemoved.add(menuItem.itemId)
                    }
                }

                //remove
                for(itemId in itemsToBeRemoved){
                    popup.menu.removeItem(itemId)
                }
            }

            //add listener
            popup.setOnMenuItemClickListener(ListenerDispatcher(_this, 21))
            //show
            popup.show()

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log("ChatAdapter : setupContextMenuOptions : Error : ${e.message}")
        }
        return false
    }
}
