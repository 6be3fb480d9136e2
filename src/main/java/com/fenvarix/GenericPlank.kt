package com.fenvarix

import android.content.Context

/**
 * A plank whose text views report their clicks to the card's listener (ClickDispatcher type 0).
 */
abstract class GenericPlank(context: Context?, id: Int, resourceId: Int, listener: CardClickListener?) :
    BaseViewHolder(context, id, resourceId, listener)
