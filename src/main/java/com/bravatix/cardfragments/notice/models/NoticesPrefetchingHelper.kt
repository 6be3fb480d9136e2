/*
 * Starts background fetches for a notification that links to a single notice. Comment
 * notifications are handed to the chat prefetcher. Other notifications resolve the sender's cache
 * key, look up that sender's cached contact data, find the card whose id matches the
 * notification's card, and request that card's top notices. Every exception is caught and logged,
 * so callers never see one.
 */
package com.bravatix.cardfragments.notice.models

import com.bravatix.chat.helperclasses.ChatPrefetchHelper
import com.bravatix.models.Card
import com.bravatix.models.IContact
import com.bravatix.models.Notification
import com.bravatix.models.NotificationCardData
import com.bravatix.models.UserContactData

import app.support2.ObfuscationHelpers

import app.notice2.NoticeApi
import app.notice2.NoticeCardFragment

object NoticesPrefetchingHelper {
    // Matches deeplinks that point to a single notice topic
    private val NOTICE_TOPIC_DEEPLINK_REGEX by lazy {
        Regex("contactsdemo://notice/[\\w]+(/*)")
    }

    /**
     * Given a notification, check if it's of a single notice.
     */
    fun isNotificationOfSingleNotice(notification: Notification): Boolean {
        try {
            // A null deeplink yields false.
            notification.topic_deeplink?.let {
                if (NOTICE_TOPIC_DEEPLINK_REGEX.matches(it)) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun prefetchTopNotices(notification: Notification) {
        try {
            if (!isNotificationOfSingleNotice(notification)) {
                return
            }

            // Comment notifications stop here after the chat prefetch, so no notice fetch is made
            // for them.
            if ("comment" == notification.sub_type) {
                ChatPrefetchHelper.prefetchChat(notification);
                return
            }

            // USE ID TO GET CARD
            val senderContactData: IContact? = notification.sender
            val notificationCard: NotificationCardData? = notification.card
            val cardIuId: String? = notificationCard?.iuid
            // Nothing is fetched without both a sender and a non-blank card id.
            if (senderContactData == null || cardIuId == null || cardIuId.isBlank()) {
                return
            }
            // The cache key is the sender's mci, falling back to user_iuid when mci is null or
            // is blank.
            var mci: String? = senderContactData.mci.let { mci ->
                if (mci == null || mci.isBlank()) {
                    return@let null
                }
                return@let senderContactData.mci
            }
            if (mci == null) {
                mci = senderContactData.user_iuid.let { ui ->
                    if (ui == null || ui.isBlank()) {
                        return@let null
                    }
                    return@let senderContactData.user_iuid
                }
            }
            if (mci == null || mci.isBlank()) {
                // We need an MCI or UI to query the cache.
                return
            }

            // A cache miss gives null, and the method then ends quietly. A cached value of another
            // type would throw at the cast and be logged.
            val userContactData = ObfuscationHelpers.getUserContactDataCache()
                .getDataFromCacheForKey(mci, UserContactData::class.java) as UserContactData?
            val cards: ArrayList<Card>? = userContactData?.cards

            cards?.let {
                for (card: com.bravatix.models.Card in cards) {
                    // Card ids are compared ignoring case. The loop does not stop at the first
                    // match, so every matching card is processed.
                    if (cardIuId.equals(card.iuId, true)) {
                        // If parsing returns null, the !! throws and the catch below logs it. Any
                        // later cards are then not examined.
                        val model = NoticeCardFragment.parseNoticesData(card)!!
                        model.apiEndPoint?.let {
                            if (!it.isBlank()) {
                                // The fetch runs only for a non-blank endpoint that
                                // NoticeApi.shouldFetch accepts. It receives the card id and the
                                // endpoint, with the last three arguments null.
                                if (NoticeApi.shouldFetch(it)) {
                                    NoticeApi.fetchTopNotices(
                                        cardIuId,
                                        model.apiEndPoint!!,
                                        null,
                                        null,
                                        null
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
