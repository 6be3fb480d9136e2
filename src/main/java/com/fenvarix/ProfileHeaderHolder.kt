/*
 * Builds the profile header card, under view type 66, with a photo, a header and a subheader.
 * fillData treats an Int as the photo's image resource and a PlankData as the two texts, and
 * ignores other items. Taps on the top container go to the listener, which BaseViewHolder also
 * receives.
 */
package com.fenvarix

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class ProfileHeaderHolder constructor(
    context: Context?,
    viewGroup: ViewGroup,
    private val listener: CardClickListener?
) : BaseViewHolder(
    context,
    66,
    R.layout.layout_profile_header_stats_item, -1, -1, false, listener, viewGroup
) {


    lateinit var profilePhotoNoRing: ImageView
    lateinit var headerTextview: TextView
    lateinit var subheaderTextview: TextView
    lateinit var topContainer: ConstraintLayout

    override fun bindViews() {
        topContainer = view.findViewById(R.id.top_container)
        profilePhotoNoRing = view.findViewById(R.id.profile_photo_no_ring)
        headerTextview = view.findViewById(R.id.header_textview)
        subheaderTextview = view.findViewById(R.id.subheader_textview)
        profilePhotoNoRing.visibility = View.VISIBLE
        // A tap on the top container goes to the listener.
        topContainer.setOnClickListener { listener?.onViewClick(this, it) }
    }

    override fun fillData(vararg data: Any) {
        data.forEach { item ->
            when (item) {
                is Int -> {
                    // Every Int in the data is applied in turn, so the last one decides the photo.
                    profilePhotoNoRing.setImageResource(item)
                }
                is PlankData -> {
                    headerTextview.text = item.headerText
                    subheaderTextview.text = item.subheaderText
                }
            }
        }

    }

    /**
     * Nothing is cleared, so the photo and texts stay until the next fillData sets them.
     */
    override fun resetViews() {

    }


}
