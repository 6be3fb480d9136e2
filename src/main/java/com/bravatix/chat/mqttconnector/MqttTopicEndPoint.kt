/*
 * Holds the publish and subscribe topic lists that Gson fills from the JSON keys
 * pub_topic_endpoints and sub_topic_endpoints, and looks up single topics in them by callback key.
 * Each getter scans one list for the first entry whose callback equals a fixed key, ignoring case,
 * and returns that entry's endPoint. It returns null when AppUtils.isEmpty reports the list empty,
 * when nothing matches, or when an exception is thrown. Solo chat uses the same key in both lists,
 * questions are looked up only in the publish list, and answers and notice comments only in the
 * subscribe list.
 */
package com.bravatix.chat.mqttconnector

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bravatix.utils.AppUtils

/**
 * Object holding list of topics that can be published and subscribed to.
 */
class MqttTopicEndPoint {
    /**
     * Either list may stay null if its key is missing from the JSON, so each getter checks it
     * before iterating.
     */
    @SerializedName("pub_topic_endpoints") @Expose var pubTopicList: ArrayList<MqttEndPoint>? = null
    @SerializedName("sub_topic_endpoints") @Expose var subTopicList: ArrayList<MqttEndPoint>? = null

    override fun toString(): String {
        return "MqttTopicEndPoint(pubTopicList=$pubTopicList, subTopicList=$subTopicList)"
    }

    // Solo Chat keys
    private val SOLO_CHAT_END_POINT_CB_KEY = "mychat"

    // Chatroom keys
    private val ANSWER_SUB_END_POINT_CB_KEY = "answer"
    /**
     * The keys are compared with equals(ignoreCase = true), so a callback of "Question" also
     * matches; a null callback never matches.
     */
    private val QUESTION_PUB_END_POINT_CB_KEY = "question"

    // Notices keys
    private val NOTICES_COMMENTS_SUB_END_POINT_CB_KEY = "com.bravatix.chatroom_display"

    /**
     * Get endpoint for publishing solo chat messages.
     */
    fun getSoloChatPubEndpoint(): String? {
        try {
            if (!AppUtils.isEmpty(this.pubTopicList)) {
                for (endPoint in pubTopicList!!) {
                    // The first match wins: if two entries share a callback, the later entry's
                    // endpoint is never returned.
                    if (SOLO_CHAT_END_POINT_CB_KEY.equals(
                            endPoint.callback, ignoreCase = true)) {
                        return endPoint.endPoint
                    }
                }
            }
        } catch (e: Exception) {
            // Failures are printed and fall through to the null return, so callers cannot tell an
            // error apart from a missing topic.
            e.printStackTrace()
        }
        return null
    }
    /**
     * Get endpoint for subscribing to solo chat messages.
     */
    fun getSoloChatSubEndpoint(): String? {
        try {
            if (!AppUtils.isEmpty(this.subTopicList)) {
                for (endPoint in subTopicList!!) {
                    if (SOLO_CHAT_END_POINT_CB_KEY.equals(
                            endPoint.callback, ignoreCase = true)) {
                        return endPoint.endPoint
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Reads only pubTopicList; a "question" entry in the subscribe list is ignored.
     */
    fun getQuestionPubEndpoint(): String? {
        try {
            if (!AppUtils.isEmpty(this.pubTopicList)) {
                for (endPoint in pubTopicList!!) {
                    if (QUESTION_PUB_END_POINT_CB_KEY.equals(
                            endPoint.callback, ignoreCase = true)) {
                        return endPoint.endPoint
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    fun getAnswerSubEndpoint(): String? {
        try {
            if (!AppUtils.isEmpty(this.subTopicList)) {
                for (endPoint in subTopicList!!) {
                    if (ANSWER_SUB_END_POINT_CB_KEY.equals(
                            endPoint.callback, ignoreCase = true)) {
                        return endPoint.endPoint
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The key here is the full dotted string, not a short word like the other keys, so it must
     * match the callback exactly, apart from case.
     */
    fun getNoticeCommentsSubEndpoint(): String? {
        try {
            if (!AppUtils.isEmpty(this.subTopicList)) {
                for (endPoint in subTopicList!!) {
                    if (NOTICES_COMMENTS_SUB_END_POINT_CB_KEY.equals(
                            endPoint.callback, ignoreCase = true)) {
                        return endPoint.endPoint
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
