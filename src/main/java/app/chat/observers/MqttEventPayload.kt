/*
 * Holds an event's iuid plus named values, posted on RxEventBus.
 */
package app.chat.observers

class MqttEventPayload(@JvmField var iuid:String){
    @JvmField
    val valueMap = HashMap<String,Any?>()
}
