package com.bravatix.cardfragments.basecard

import com.bravatix.models.ApiError
import com.bravatix.models.Card

/**
 * Progress of the requests a card makes about itself: loading its settings, changing or updating
 * its data, and removing it.
 */
interface BaseCardView {
    fun onCardSettingsLoadingStarted()
    fun onCardSettingsLoadingCompleted()
    fun onCardSettingsLoadingFailed(moduleException: ApiError)
    fun onCardDataChangeStarted()
    fun onCardDataChangeCompleted()
    fun onCardDataChangeFailed(error: ApiError)
    fun onCardDataUpdateStarted()
    fun onCardDataUpdateCompleted(card: Card)
    fun onCardDataUpdateFailed(error: ApiError)
    fun onCardRemovalStarted()
    fun onCardRemovalCompleted()
    fun onCardRemovalFailed(error: ApiError)
}
