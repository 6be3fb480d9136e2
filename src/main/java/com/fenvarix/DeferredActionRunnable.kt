/*
 * Packs one of two pieces of work into a Runnable so it can run later, with the kind chosen by
 * which constructor built it. The first constructor stores arguments for
 * ChatDocumentViewHolder.configureMenuItems. The second stores what is needed to call
 * DocumentBottomSheet.setCheckedSilently and then write the matching on or off message into a text
 * view. Fields are typed Any? and cast back in run, so each constructor's argument order must
 * match those casts.
 */
package com.fenvarix

import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import app.attachments.DocumentBottomSheet
import app.attachments.SwitchCheckedListener
import com.bravatix.models.Document

public final class DeferredActionRunnable : Runnable {
    // 0: document popup menu, 1: summary reading switch
    val mode: Int
    val flag: Boolean
    val target: Any?
    val data: Any?
    val extra: Any?
    val extraView: Any?

    constructor(flag: Boolean, target: ChatDocumentViewHolder, data: Document, extra: PopupMenu, extraView: kotlin.jvm.internal.Ref.BooleanRef) {
        mode = 0
        this.flag = flag
        this.target = target
        this.data = data
        this.extra = extra
        this.extraView = extraView
    }

    constructor(target: DocumentBottomSheet, data: SwitchCompat, flag: Boolean, extra: SwitchCheckedListener, extraView: TextView) {
        mode = 1
        this.target = target
        this.data = data
        this.flag = flag
        this.extra = extra
        this.extraView = extraView
    }

    override fun run() {
        when (mode) {
            0 -> ChatDocumentViewHolder.configureMenuItems(
                flag,
                target as ChatDocumentViewHolder,
                data as Document,
                extra as PopupMenu,
                extraView as kotlin.jvm.internal.Ref.BooleanRef
            )
            else -> {
                val summaryReadDocument = flag
                val documentBottomSheet = target as DocumentBottomSheet
                DocumentBottomSheet.setCheckedSilently(
                    data as SwitchCompat, summaryReadDocument, extra as SwitchCheckedListener
                )
                val message: String
                // True picks the summary-reading-on message and false the off message. The string
                // is looked up when run executes, not when the runnable is built.
                if (summaryReadDocument) {
                    message = documentBottomSheet.getString(R.string.document_summary_reading_on_msg)
                } else {
                    message = documentBottomSheet.getString(R.string.document_summary_reading_off_msg)
                }
                (extraView as TextView).setText(message)
                return
            }
        }
    }
}
