/*
 * Parses a contact response into a contact, its cards, permissions, group settings and chat room
 * settings, either from ready objects through the smaller constructors or from a raw response
 * body. The body constructor parses the body as one JSON object and fills each field from its own
 * top-level key in a separate try block, so a malformed section leaves only that field null while
 * the others still parse. getShareUrlLink then reads the parsed settings and contact.
 */
package com.bravatix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.meltedex.models.GroupPermissions
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.utils.GsonProvider
import okhttp3.ResponseBody

class UserContactData {

    @Expose
    @SerializedName("data")
    var iContact: IContact? = null

    @Expose
    @SerializedName("cards")
    var cards: ArrayList<Card>? = null

    @Expose
    @SerializedName("permissions")
    var permissions: ContactPermissionModel? = null

    //Group settings
    @Expose
    @SerializedName("settings")
    var setting: GroupPermissions? = null

    @Expose
    @SerializedName("chatroom")
    var chatRoomSettings: ChatRoomSettings? = null

    /**
     * These constructors set only the fields they take; permissions, setting and chatRoomSettings
     * stay null.
     */
    constructor(iContact: IContact, cards: ArrayList<Card>) {
        this.iContact = iContact
        this.cards = cards
    }

    constructor(iContact: IContact) {
        this.iContact = iContact
    }

    constructor(cards: ArrayList<Card>) {
        this.cards = cards
    }

    /**
     * Reading the body with string() consumes it, and a root that is not a JSON object throws from
     * the cast, which sits outside every try block.
     */
    constructor(responseBody: ResponseBody) {
        val result = responseBody.string()
        val root = JsonParser.parseString(result) as JsonObject

        val rootJsonElements = root.asMap()

        if (rootJsonElements.containsKey(KEY_DATA)) {
            try {
                iContact = GsonProvider.getGson().fromJson(
                    root.get(KEY_DATA),
                    IContact::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (rootJsonElements.containsKey(KEY_PERMISSIONS)) {
            try {
                permissions = GsonProvider.getGson().fromJson(
                    root.get(KEY_PERMISSIONS),
                    ContactPermissionModel::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Cards use the lenient Gson, and the list is created on the first element, so a missing
        // or empty array leaves cards null rather than empty.
        if (rootJsonElements.containsKey(KEY_CARDS)) {
            try {
                val allCardsArray = root.getAsJsonArray(KEY_CARDS)

                val gson = GsonProvider.gsonLenient

                // A card that fails to parse ends the whole loop through the outer catch: cards
                // parsed before it stay in the list and the ones after it are skipped.
                for (i in 0 until allCardsArray.size()) {
                    if (cards == null) {
                        cards = ArrayList()
                    }

                    // Each element is turned back into text and parsed again, and an element that
                    // is not an object throws from asJsonObject.
                    val iCard = gson.fromJson(
                        allCardsArray[i].asJsonObject.toString(),
                        Card::class.java
                    )
                    // The raw data and web_app objects are copied onto the card as-is. If either
                    // is missing or not an object, it is left unset and the card is still added,
                    // as are the cards after it.
                    (allCardsArray[i].asJsonObject.get(KEY_DATA) as? JsonObject)?.let { iCard.setData(it) }
                    (allCardsArray[i].asJsonObject.get(KEY_WEBAPP) as? JsonObject)?.let { iCard.setWeb_app(it) }
                    cards?.add(iCard)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (rootJsonElements.containsKey(KEY_SETTINGS)) {
            try {
                // getAsJsonObject throws when settings is present but not an object, and the catch
                // then leaves setting null.
                val jsonlObject = root.getAsJsonObject(KEY_SETTINGS)
                setting = GsonProvider.getGson().fromJson(jsonlObject, GroupPermissions::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (rootJsonElements.containsKey(KEY_CHATROOM_SETTINGS)) {
            try {
                val jsonlObject = root.getAsJsonObject(KEY_CHATROOM_SETTINGS)
                chatRoomSettings =
                    GsonProvider.getGson().fromJson(jsonlObject, ChatRoomSettings::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The data key is read both at the top level and inside each card element, and web_app only
     * inside card elements.
     */
    companion object {
        const val KEY_CARDS = "cards"
        const val KEY_PERMISSIONS = "permissions"
        const val KEY_SETTINGS = "settings"
        const val KEY_CHATROOM_SETTINGS = "chatroom"
        private const val KEY_DATA = "data"
        private const val KEY_WEBAPP = "web_app"
    }

    fun getShareUrlLink(): String? {
        // first check if group settings has share_url.
        var shareUrl = setting?.shareUrl
        if (shareUrl != null) return shareUrl
        // if that is null, fall back to the icontact's share url
        return iContact?.share_url
    }

}
