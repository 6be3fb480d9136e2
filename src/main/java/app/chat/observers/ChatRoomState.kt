/*
 * Holds a room name plus a mutable, untyped attribute map.
 */
package app.chat.observers

class ChatRoomState(@JvmField val name: String){

    @JvmField
    var attributes = HashMap<String, Any?>()

}
