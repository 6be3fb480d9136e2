/*
 * Collects the MQTT client's state values and hands each one to SummaryUpdateCoroutine;
 * collectLatest cancels any unfinished handling when a newer state arrives.
 */
package com.bravatix.fragments

import com.bravatix.chat.mqttconnector.MqttClient
import kotlinx.coroutines.flow.collectLatest

class MqttStateObserver(private val fragment: IntouchPreferenceFragment){
    suspend operator fun invoke(){
        return MqttClient.getInstance().mqttState
            .collectLatest(SummaryUpdateCoroutine(fragment, null) as suspend (Int) -> Unit)
    }
}
