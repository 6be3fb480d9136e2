package com.bravatix.chat.mqttconnector

import app.chat.observers.RxEventBus
import app.chat.observers.TaskRunnable
import com.bravatix.models.NotificationInfo
import com.bravatix.utils.AppLogger
import com.bravatix.utils.GsonProvider
import com.eltavik.helperclasses.AccountDataStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import net.BravaTix.BravaTix
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import java.util.concurrent.Executors

/**
 * The chat transport: one MQTT connection for the signed-in user (client id and user name are the
 * mci, the password the auth token). Chat rooms subscribe to their topics while shown; messages
 * arriving on them are handed to TaskRunnable (kind 0), which stores them and posts an
 * MqttEventPayload. Requests (chats, read/unread status, locations) are published as JSON
 * PostDataWrapper objects on the user's publish topic.
 */
class MqttClient private constructor() : MqttCallbackExtended {

    private var client: MqttAsyncClient? = null
    private val subscribedTopics = LinkedHashSet<String>()
    private val messageExecutor = Executors.newSingleThreadExecutor()

    private val _mqttState = MutableStateFlow(STATE_DISCONNECTED)

    /** One of STATE_DISCONNECTED, STATE_CONNECTED, STATE_FAILED, STATE_CONNECTING. */
    val mqttState: StateFlow<Int> get() = _mqttState

    val isMqttConnected: Boolean
        get() = client?.isConnected == true

    /** Marks a connection attempt as started, before connect runs. */
    fun setMqttConnecting(connecting: Boolean) {
        if (connecting) _mqttState.value = STATE_CONNECTING
    }

    @Synchronized
    fun connect() {
        if (isMqttConnected) return
        val mci = AccountDataStore.getMci()
        if (mci.isNullOrEmpty()) {
            AppLogger.log("MqttClient: no mci, not connecting")
            _mqttState.value = STATE_DISCONNECTED
            return
        }
        try {
            val mqtt = client ?: MqttAsyncClient(System.getProperty(SERVER_URI_PROPERTY, SERVER_URI), mci, MemoryPersistence()).also {
                it.setCallback(this)
                client = it
            }
            val options = MqttConnectOptions()
            options.isAutomaticReconnect = true
            options.isCleanSession = true
            options.userName = mci
            val token = AccountDataStore.getInstance(BravaTix.getAppContext()).authToken
            if (token != null) options.password = token.toCharArray()
            _mqttState.value = STATE_CONNECTING
            mqtt.connect(options, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    AppLogger.log("MqttClient: connected")
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    AppLogger.log("MqttClient: connection failed: ${exception?.message}")
                    _mqttState.value = STATE_FAILED
                }
            })
        } catch (e: Exception) {
            AppLogger.log("MqttClient: connect error: ${e.message}")
            _mqttState.value = STATE_FAILED
        }
    }

    @Synchronized
    fun disconnect() {
        try {
            if (isMqttConnected) client?.disconnect()
            client?.close()
            client = null
        } catch (e: Exception) {
            AppLogger.log("MqttClient: disconnect error: ${e.message}")
        }
        _mqttState.value = STATE_DISCONNECTED
    }

    /** Remembered while disconnected and subscribed again on every (re)connect. */
    @Synchronized
    fun subscribeToTopic(topic: String) {
        subscribedTopics.add(topic)
        try {
            if (isMqttConnected) client?.subscribe(topic, QOS)
        } catch (e: Exception) {
            AppLogger.log("MqttClient: subscribe to $topic failed: ${e.message}")
        }
    }

    @Synchronized
    fun unsubscribeFromTopic(topic: String) {
        subscribedTopics.remove(topic)
        try {
            if (isMqttConnected) client?.unsubscribe(topic)
        } catch (e: Exception) {
            AppLogger.log("MqttClient: unsubscribe from $topic failed: ${e.message}")
        }
    }

    /** Returns false when disconnected or when the publish could not be started. */
    fun publishData(data: PostDataWrapper): Boolean {
        val mqtt = client
        if (mqtt == null || !mqtt.isConnected) return false
        return try {
            val json = GsonProvider.getGson().toJson(data)
            mqtt.publish(publishTopic(), MqttMessage(json.toByteArray(Charsets.UTF_8)).apply { qos = QOS })
            true
        } catch (e: Exception) {
            AppLogger.log("MqttClient: publish failed: ${e.message}")
            false
        }
    }

    /** Publishes a read/unread or feed-removal status for one topic or user. */
    fun updateStatus(iuid: String, time: Long?, type: PostDataWrapper.SubTopicType): Boolean {
        return publishData(PostDataWrapper(PostDataWrapper.ReadUnReadParams(iuid, time), type, "POST"))
    }

    override fun connectComplete(reconnect: Boolean, serverURI: String?) {
        _mqttState.value = STATE_CONNECTED
        synchronized(this) {
            for (topic in subscribedTopics) {
                try {
                    client?.subscribe(topic, QOS)
                } catch (e: Exception) {
                    AppLogger.log("MqttClient: subscribe to $topic failed: ${e.message}")
                }
            }
        }
    }

    override fun connectionLost(cause: Throwable?) {
        AppLogger.log("MqttClient: connection lost: ${cause?.message}")
        _mqttState.value = STATE_DISCONNECTED
    }

    override fun messageArrived(topic: String, message: MqttMessage) {
        messageExecutor.execute(TaskRunnable(0, topic, message.payload))
    }

    override fun deliveryComplete(token: IMqttDeliveryToken?) {
    }

    private fun publishTopic(): String = "$PUBLISH_TOPIC_PREFIX${AccountDataStore.getMci()}"

    companion object {
        const val STATE_DISCONNECTED = 0
        const val STATE_CONNECTED = 1
        const val STATE_FAILED = 2
        const val STATE_CONNECTING = 3

        private const val SERVER_URI = "ssl://mqtt.bravatix.net:8883"
        /** System property naming another broker URI (a local broker for the tests and the start command). */
        const val SERVER_URI_PROPERTY = "bravatix.mqtt.uri"
        private const val PUBLISH_TOPIC_PREFIX = "pub/"
        private const val QOS = 1

        @Volatile
        private var instance: MqttClient? = null

        @JvmStatic
        fun getInstance(): MqttClient {
            return instance ?: synchronized(this) {
                instance ?: MqttClient().also { instance = it }
            }
        }

        /** Drops the connection of the previous user; the next getInstance builds a new client. */
        @JvmStatic
        fun reset() {
            synchronized(this) {
                instance?.disconnect()
                instance?.messageExecutor?.shutdown()
                instance = null
            }
        }

        @JvmStatic
        fun onNotification(notification: NotificationInfo) {
            RxEventBus.postEvent(notification)
        }

        @JvmStatic
        fun onNotificationError(error: Throwable) {
            AppLogger.log("MqttClient: notification error: ${error.message}")
        }

        @JvmStatic
        fun invokeCallback(callback: Function1<Any?, Any?>, result: Any?) {
            callback.invoke(result)
        }

        @JvmStatic
        fun invokeErrorCallback(callback: Function1<Any?, Any?>, error: Any?) {
            callback.invoke(error)
        }
    }
}
