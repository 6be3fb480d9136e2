package com.bravatix.chat.manager

import com.bravatix.chat.mqttconnector.MqttClient
import com.bravatix.chat.mqttconnector.PostDataWrapper
import com.bravatix.utils.AppUtils

object ReadUnreadManager {

    /**
     * Tells the server over MQTT that the chat or notice topic is read up to [time] (null: now).
     * Nothing is sent without a topic id or while MQTT is disconnected.
     */
    @JvmStatic
    fun markTopicAsRead(topicId: String?, time: Long?) {
        if (topicId == null) return
        MqttClient.getInstance().updateStatus(topicId, time ?: AppUtils.getCurrentTime(), PostDataWrapper.SubTopicType.TopicRead)
    }
}
