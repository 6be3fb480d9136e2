package com.fenvarix

import android.content.Context
import android.view.View

/**
 * The identity plank (IVIEW_ID_IDENTITY_VIEW): its share icon's clicks reach the card's listener
 * with the share text as a tag (ClickDispatcher type 1).
 */
abstract class IdentityView(context: Context?, resourceId: Int, listener: CardClickListener?) :
    BaseViewHolder(context, IVIEW_ID_IDENTITY_VIEW, resourceId, listener) {

    lateinit var shareIcon: View
}
