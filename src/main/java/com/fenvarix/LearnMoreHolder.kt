/*
 * Builds the list card, under view type 65, that offers to learn about call history and to enable
 * it. fillData takes a Boolean, which shows or hides the divider and styles the learn-more text
 * from a string resource. It also takes a HomeScreenHolder, to which both clickable views are
 * wired through CallLogsClickHandler.
 */
package com.fenvarix

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenHolder

class LearnMoreHolder constructor(
    private val context: Context?,
    viewGroup: ViewGroup
) : BaseViewHolder(
    context,
    65,
    R.layout.layout_home_screen_learn_more_item, -1, -1, false, null, viewGroup
) {

    lateinit var tvLearnMore: TextView
    lateinit var divider: View
    lateinit var btnEnableCallHistory: Button

    override fun bindViews() {
        tvLearnMore = mView.findViewById(R.id.tv_learn_more)
        divider = mView.findViewById(R.id.divider)
        btnEnableCallHistory = mView.findViewById<Button>(R.id.btn_enable_call_history)
        tvLearnMore.visibility = ViewGroup.VISIBLE
    }

    override fun fillData(vararg data: Any) {
        data.forEach { item ->
            when (item) {
                is Boolean -> {
                    // The Boolean also triggers the text styling, so if the data has no Boolean
                    // the text keeps what the layout gives it.
                    if (item) {
                        divider.visibility = ViewGroup.VISIBLE
                    } else {
                        divider.visibility = ViewGroup.GONE
                    }
                    // Without a context the divider is still set, but the text is left as it is.
                    context?.let {
                        val links = context.getString(R.string.enable_call_history_caps)

                        val spannableString = SpannableStringBuilder(links)

                        // Colour and underline both span the whole string, and INCLUSIVE_INCLUSIVE
                        // makes them also cover text later inserted at either end.
                        spannableString.setSpan(
                            ForegroundColorSpan(context.resources.getColor(R.color.primary_light)),
                            0, links.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        );

                        val underlineSpan = UnderlineSpan()

                        spannableString.setSpan(
                            underlineSpan,
                            0, links.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )

                        tvLearnMore.text = spannableString
                    }
                }

                is HomeScreenHolder -> {
                    // Both views get handlers for the same holder, told apart by 0 for the text
                    // and 1 for the button.
                    tvLearnMore.setOnClickListener(CallLogsClickHandler(item, 0))
                    btnEnableCallHistory.setOnClickListener(CallLogsClickHandler(item, 1))
                }
            }
        }

    }

    /**
     * Nothing is cleared, so the divider, the text and the click handlers stay from the previous
     * bind until fillData replaces them.
     */
    override fun resetViews() {

    }


}
