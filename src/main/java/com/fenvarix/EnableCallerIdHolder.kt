/*
 * Builds a list card, under view type 64, that invites the user to turn on caller ID. bindViews
 * finds the views, shows a prompt built from an HTML string and sends taps on the container to the
 * listener. fillData then switches between two content containers based on a Boolean, and
 * resetViews clears the prompt text.
 */
package com.fenvarix

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The listener is kept only in this class and BaseViewHolder gets null in its place, so clicks
 * reach it only through the handler set in bindViews.
 */
class EnableCallerIdHolder constructor(
    context: Context?,
    viewGroup: ViewGroup,
    private val listener: CardClickListener?
) : BaseViewHolder(
    context,
    64,
    R.layout.layout_enable_caller_id_plank_item, -1, -1, false, null, viewGroup
) {

    lateinit var tvEnableCallerIdNow: TextView
    lateinit var rootView: View
    lateinit var container1: View
    lateinit var container2: View

    override fun bindViews() {
        tvEnableCallerIdNow = mView.findViewById(R.id.tv_enable_caller_id)
        rootView = mView.findViewById(R.id.container)
        container1 = mView.findViewById(R.id.container_1)
        container2 = mView.findViewById(R.id.container_2)
        tvEnableCallerIdNow.visibility = ViewGroup.VISIBLE

        val text = "Enable <b>Caller ID</b> now!"
        @Suppress("DEPRECATION")
        val finalText: Spanned = Html.fromHtml(text)

        tvEnableCallerIdNow.text = finalText

        // A tap anywhere on the container goes to the listener.
        rootView.setOnClickListener { listener?.onViewClick(this, it) }

    }

    override fun fillData(vararg data: Any) {
        // Only Boolean items count: true shows container2 and hides container1, and false does the
        // reverse. If several Booleans are passed, the last one wins.
        data.forEach { item ->
            when (item) {
                is Boolean -> {
                    if (item) {
                        container2.visibility = ViewGroup.VISIBLE
                        container1.visibility = ViewGroup.GONE
                    } else {
                        container1.visibility = ViewGroup.VISIBLE
                        container2.visibility = ViewGroup.GONE
                    }
                }
            }
        }

    }

    override fun resetViews() {
        // Only the text is cleared; the containers keep the visibility the last fillData gave
        // them.
        tvEnableCallerIdNow.text = null
    }


}
