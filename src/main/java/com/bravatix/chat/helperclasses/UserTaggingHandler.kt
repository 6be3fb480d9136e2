/*
 * Rewrites chat text that holds user tags of the form @, twenty word characters and a bracketed
 * name, and hands each rewritten version to a listener. Each match is parsed into a basic
 * IContact, with the iuid taken from between @ and [ and the iid from between [ and ]. A tag for
 * the own user becomes the "You" string. Any other tag first becomes its iid, then becomes the
 * display name once the contact lookup answers on the main thread. The listener can therefore be
 * called several times for one input, each time with the text built up so far. Text without tags
 * gets onNoRegexFound, and empty text gets no callback.
 */
package com.bravatix.chat.helperclasses

import com.bravatix.models.IContact
import com.bravatix.utils.AppUtils
import repository.AppGlobals
import app.callbacks3.LookupMode
import mainthread.MainThreadScheduler
import net.BravaTix.BravaTix
import net.BravaTix.R
import schedulers.RxSchedulers

object UserTaggingHandler {

    /**
     * regex to fetch string which starts
     * with @ symbol
     * and followed by iid in square brackets
     */
    private val USER_IUID_IID_REGEX = Regex("(@[\\w]{20}\\[.[\\w]+])")


    /**
     * fetches the user iuid from tagged user string
     * ..e.g <@abcdefghij0123456789[username]>
     */
    private fun fetchUserIuidFromRegexString(taggedText: String): String? {
        // For "@abcdefghij0123456789[bob]" this is substring(1, 21), the 20-character iuid;
        // without a "[" indexOf gives -1, substring throws, and null is returned.
        return try {
            taggedText.substring(
                taggedText.indexOf(
                    "@"
                ) + 1, taggedText.indexOf("[")
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * fetches the user name from tagged user string
     * ..e.g <@abcdefghij0123456789[username]>
     */
    private fun fetchUsernameFromRegexString(taggedText: String): String? {
        // For "@abcdefghij0123456789[bob]" this yields "bob"; the first "[" and first "]" bound
        // the name.
        return try {
            taggedText.substring(
                taggedText.indexOf(
                    "["
                ) + 1, taggedText.indexOf("]")
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * gets [IContact]
     * from given regex string
     */
    private fun getBasicIContactFromRegex(regexString: String): IContact? {
        try {
            // matches needs the whole string to be one tag, which holds for the exact match values
            // passed in from findAll.
            if (USER_IUID_IID_REGEX.matches(regexString)) {
                val iContact = IContact()
                // Each setter has its own try, so a failure while setting the iuid still lets the
                // iid be set.
                try {
                    iContact.setUser_iuid(fetchUserIuidFromRegexString(regexString))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    iContact.setIid(fetchUsernameFromRegexString(regexString))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return iContact
            } else {
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Fetch [IContact] from cache or server if not present in cache
     * Call [onUserTagHandlingListener] to replace tagged content
     * with [IContact.getIid]
     * or [IContact.getNameForDisplay] if != null
     */
    fun getTextReplacedWithIidOrName(
        actualString: String,
        onUserTagHandlingListener: OnUserTagHandlingListener?
    ) {

        try {
            var textReplaced = actualString
            if (!AppUtils.isNullOrEmpty(actualString)) {
                /**
                 * checks if there are tagged users
                 * in the given string or not
                 */
                if (USER_IUID_IID_REGEX.containsMatchIn(textReplaced)) {

                    // findAll keeps the string it was given, so later reassignments of
                    // textReplaced don't change which tags are visited.
                    val findAll =
                        USER_IUID_IID_REGEX.findAll(textReplaced)

                    val matchIterator = findAll.iterator()
                    while (matchIterator.hasNext()){
                        val matchResult = matchIterator.next()

                        // replace swaps every occurrence, so when a tag appears twice the second
                        // match finds nothing left to replace, yet the listener is still called
                        // and another lookup starts.
                        val groupValue = matchResult.value
                        if (!AppUtils.isNullOrEmpty(groupValue)) {
                            /**
                             * groupValue will be having the exact string such as
                             * @abcdefghij0123456789[username]
                             */
                            val regexValue = matchResult.value
                            val basicIContact = getBasicIContactFromRegex(regexValue)
                            if (basicIContact != null) {
                                // Tags for the own user skip the contact lookup and only get the
                                // synchronous callback.
                                if (basicIContact.isSelfContact) {
                                    /**
                                     * if self contact.. keyword "You" to be placed instead of tagged contact string
                                     */
                                    val selfContactName =
                                        BravaTix.instance.getString(R.string.str_you)
                                    textReplaced = textReplaced.replace(
                                        groupValue,
                                        selfContactName)
                                    if (!AppUtils.isNullOrEmpty(textReplaced) && onUserTagHandlingListener != null) {
                                        onUserTagHandlingListener.onRegexReplacedWithUsername(
                                            textReplaced
                                        )
                                    }
                                } else {
                                    /**
                                     * uses [IContact.getIid] if value not null
                                     */
                                    if (basicIContact.iid != null) {
                                        // If the name could not be parsed, the raw tag stays in
                                        // the text until the lookup replaces it.
                                        textReplaced = textReplaced.replace(
                                            groupValue,
                                            basicIContact.iid)
                                    }
                                    // Called even when nothing was replaced, so the listener may
                                    // get the unchanged text.
                                    if (!AppUtils.isNullOrEmpty(textReplaced) && onUserTagHandlingListener != null) {
                                        onUserTagHandlingListener.onRegexReplacedWithUsername(
                                            textReplaced
                                        )
                                    }

                                    // A failed lookup is only printed, and the text the listener
                                    // last received keeps the iid form.
                                    AppGlobals.getContact(basicIContact, LookupMode.LOCAL_AND_REMOTE)
                                        .subscribeOn(RxSchedulers.background).observeOn(MainThreadScheduler.mainThread())
                                        .subscribe({ found ->
                                            val contact = found as IContact
                                            var nameForDisplay = contact.nameForDisplay
                                            if (!AppUtils.isNullOrEmpty(nameForDisplay)) {
                                                // self contact is shown with the "You" string
                                                if (basicIContact.isSelfContact) {
                                                    nameForDisplay =
                                                        BravaTix.instance
                                                            .getString(R.string.str_you)
                                                }
                                                // Covers the case where the raw tag is still present
                                                // because no iid was placed.
                                                textReplaced = textReplaced.replace(
                                                    groupValue,
                                                    nameForDisplay!!)

                                                // The iid placed earlier in this method is replaced
                                                // by the display name, along with any other
                                                // standalone occurrence of that word.
                                                val placedIid = basicIContact.iid
                                                if (placedIid != null) {
                                                    // With iid "bob" and name "Robert", "hi bob and
                                                    // bobby" becomes "hi Robert and bobby";
                                                    // escapeReplacement keeps "$" or "\" in the name
                                                    // literal.
                                                    textReplaced = textReplaced.replace(
                                                        Regex("(?<!\\w)" + Regex.escape(placedIid) + "(?!\\w)"),
                                                        Regex.escapeReplacement(nameForDisplay))
                                                }

                                                // textReplaced is the one variable shared by every
                                                // lookup callback, so each call carries the names
                                                // resolved so far, in whatever order the lookups
                                                // finish.
                                                onUserTagHandlingListener?.onRegexReplacedWithContactName(
                                                    textReplaced
                                                )
                                            }
                                        }, { e -> e.printStackTrace() })

                                }
                            }
                        }
                    }
                } else {
                    /**
                     * This is to indicate that there were no regex
                     * that matched the given string
                     */
                    onUserTagHandlingListener?.onNoRegexFound(textReplaced)
                }
            }
        } catch (e: Exception) {
            // An exception here stops processing the remaining tags, and the listener gets no
            // further call from this pass.
            e.printStackTrace()
        }
    }

    interface OnUserTagHandlingListener {
        /**
         * Receives text after a tag was swapped for "You" or for the iid; may arrive once per tag.
         */
        fun onRegexReplacedWithUsername(replacedString: String)
        /**
         * Receives text after a lookup put a display name in place; arrives later, on the main
         * thread.
         */
        fun onRegexReplacedWithContactName(replacedString: String)
        /**
         * Receives the input unchanged when it holds no tag.
         */
        fun onNoRegexFound(noRegexString : String)
    }

    /** Hands a result to the callback (ChatCallbackAdapter kind 0). */
    @JvmStatic
    fun acceptResult(callback: Function1<Any?, Any?>, value: Any?) {
        // The callback runs synchronously and its return value is discarded; @JvmStatic lets Java
        // call this on the class without INSTANCE.
        callback.invoke(value)
    }
}
