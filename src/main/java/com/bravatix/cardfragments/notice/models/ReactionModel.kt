/*
 * Holds a single reaction value and is kept from code shrinking.
 */
package com.bravatix.cardfragments.notice.models

import androidx.annotation.Keep

@Keep
class ReactionModel(
        var reaction: String?
)
