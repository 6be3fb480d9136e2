/*
 * Runs MqttStateObserver each time the fragment's lifecycle reaches CREATED and cancels it when
 * the lifecycle drops below CREATED.
 */
package com.bravatix.fragments

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class LifecycleMqttCollector(private val fragment: IntouchPreferenceFragment){
    suspend operator fun invoke(){
        return fragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
            MqttStateObserver(fragment)()
        }
    }
}
