package app.chat.observers

/**
 * Attributes start empty, are keyed by string and may hold null values.
 */
class ChatRoomState(val name: String){

    var attributes = HashMap<String, Any?>()

}
