/*
 * Routes the outcome of one card request back to its view. The operation number given at
 * construction decides both how the result is cast and which view callback fires. Operations 0 and
 * 2 update the card in the shared CardRequestContext before the view is told. Operation 1 only
 * reports the removal, and any other number stores new settings as a data change. Each error is
 * printed and passed to the matching failure callback wrapped in ApiError; the unmatched case also
 * passes true.
 */
package com.bravatix.cardfragments.basecard

import com.bravatix.models.ApiError
import com.bravatix.models.Card
import com.bravatix.models.CardSettingsResponse

import io.reactivex.observers.DisposableObserver

import okhttp3.ResponseBody

import retrofit2.Response

internal class CardActionObserver<T : Any>(
    private val cardContext: CardRequestContext,
    private val operationType: Int
) : DisposableObserver<T>() {

    override fun onNext(result: T) = cardContext.run {
        when (operationType) {
            // card settings loaded
            0 -> {
                val response = result as CardSettingsResponse
                card.setmCardSettings(response.settings)
                view.onCardSettingsLoadingCompleted()
            }

            // card data updated
            2 -> {
                // The settings are saved before card is replaced and set again on the new card, so
                // a data update keeps the settings loaded earlier.
                val body = result as ResponseBody
                val cardSettings = card.getmCardSettings()
                card = Card.getCardFromResponse(body)
                card.setmCardSettings(cardSettings)
                view.onCardDataUpdateCompleted(card)
            }

            // card removed
            1 -> {
                result as Response<*>
                view.onCardRemovalCompleted()
            }

            else -> {
                // Any unmatched number, such as 3, is handled as a settings change and expects a
                // CardSettingsResponse.
                val response = result as CardSettingsResponse
                card.setmCardSettings(response.settings)
                view.onCardDataChangeCompleted()
            }
        }
    }

    override fun onError(e: Throwable) = cardContext.run {
        when (operationType) {
            0 -> {
                e.printStackTrace()
                view.onCardSettingsLoadingFailed(ApiError(e))
            }

            2 -> {
                e.printStackTrace()
                view.onCardDataUpdateFailed(ApiError(e))
            }

            1 -> {
                e.printStackTrace()
                view.onCardRemovalFailed(ApiError(e))
            }

            else -> {
                e.printStackTrace()
                view.onCardDataChangeFailed(ApiError(e, true))
            }
        }
    }

    override fun onComplete() {
    }

    private fun releaseResources() {

    }

    private fun cancelPendingWork() {

    }

    private fun resetState() {

    }

}
