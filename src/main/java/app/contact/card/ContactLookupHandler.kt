/*
 * Turns the outcome of a contact finder request into the next step of ExternalShareViewModel. On
 * success it parses the body with Gson into ContactFinderResultModel and hands it, with the
 * current contact id, to processIContactsFromFinder. It then either stores the returned contact
 * and calls fetchContact or writes an SMS invite state. Failures of the request, of reading or
 * parsing the body, and of the later calls all end in that same invite state written to stateFlow.
 */
package app.contact.card

import com.bravatix.models.ApiError
import com.bravatix.models.ContactFinderResultModel
import com.bravatix.utils.GsonProvider
import okhttp3.ResponseBody

/**
 * Handles the contact finder response (index 0) or its error (any other index).
 * When no user contact is found, the state falls back to an SMS invite for the first number.
 */
internal class ContactLookupHandler(
    private val viewModel: ExternalShareViewModel,
    private val list: List<String>,
    private val index: Int,
) : (Any) -> Unit {

    /**
     * result must be a ResponseBody for index 0 and a Throwable otherwise; any other type throws
     * ClassCastException. No matches, no matching user, a parse error or a request error all set
     * LaunchSmsIntent for list[0]. The list must therefore hold at least one number.
     */
    override fun invoke(result: Any) {
        // The index is fixed when the handler is built: 0 marks the success callback, whose result
        // carries the response body, and any other value marks the error callback.
        when (index) {
            0 -> {
                val response = result as ResponseBody
                try {
                    val gson = GsonProvider.getGson()
                    val contactFinderResultModel =
                        gson.fromJson(
                            response.string(),
                            ContactFinderResultModel::class.java,
                        )
                    val matches = contactFinderResultModel.matches
                    // A null list and an empty list both count as no matches and lead straight to
                    // the invite.
                    if (matches.isNullOrEmpty()) {
                        this.viewModel
                            .logInfo("onContactSelected: API call: no matches found")
                        val stateFlow = viewModel.stateFlow
                        // Repeats until compareAndSet succeeds: if another writer changes the
                        // value between reading prevValue and the swap, the loop reads again. The
                        // new state does not depend on prevValue, so the loop always ends with
                        // LaunchSmsIntent stored, whatever was there before.
                        while (true) {
                            val prevValue = stateFlow.value
                            if (!stateFlow.compareAndSet(
                                    prevValue,
                                    LaunchSmsIntent(
                                        this.list[0],
                                    ),
                                )
                            ) {
                                continue
                            } else {
                                break
                            }
                        }
                    } else {
                        val mContact =
                            viewModel.contact
                                ?.icontact_id
                        // processIContactsFromFinder gets the id of the contact the view model
                        // holds, or null when it holds none, together with the parsed model; a
                        // null return is taken as no matching user.
                        val newIContact =
                            viewModel.processIContactsFromFinder(
                                mContact,
                                contactFinderResultModel,
                            )
                        if (newIContact == null) {
                            // Read again only to put the id into the log message.
                            val mContact2 =
                                viewModel.contact
                                    ?.icontact_id
                            val message =
                                "onContactSelected: API call: no intouch user found in matches for iCid: ${mContact2}"
                            viewModel.logInfo(message)
                            val stateFlow = viewModel.stateFlow
                            while (true) {
                                val prevValue = stateFlow.value
                                if (!stateFlow.compareAndSet(
                                        prevValue,
                                        LaunchSmsIntent(
                                            this.list[0],
                                        ),
                                    )
                                ) {
                                    continue
                                } else {
                                    break
                                }
                            }
                        } else {
                            viewModel.logInfo("onContactSelected: API call: user contact found")
                            // The contact is replaced before fetchContact runs, so the fetch
                            // starts with the matched contact in place. An exception from either
                            // call is caught below and also ends in the invite.
                            viewModel.contact = newIContact
                            viewModel.fetchContact()
                        }
                    }
                } catch (ex: Exception) {
                    // Any Exception from the try block arrives here; ApiError supplies the message
                    // and code for the debug log before the same fallback as above.
                    val error = ApiError(ex)
                    this.viewModel.logDebug(
                        "onContactSelected: API call: caller id cache: Exception: ${error.getMessage()}, code: ${error.getErrorCode()}, exception: $ex"
                    )
                    val stateFlow = viewModel.stateFlow
                    while (true) {
                        val prevValue = stateFlow.value
                        if (!stateFlow.compareAndSet(
                                prevValue,
                                LaunchSmsIntent(
                                    this.list[0],
                                ),
                            )
                        ) {
                            continue
                        } else {
                            break
                        }
                    }
                }
            }

            else -> {
                // This is the request error path, so result is the failure itself.
                val ex = result as Throwable
                // Same logging and fallback as the catch block, but labelled as the request error
                // path.
                val error = ApiError(ex)
                this.viewModel.logDebug(
                    "onContactSelected: API call: caller id cache: doOnError: ${error.getMessage()}, code: ${error.getErrorCode()}, exception: $ex"
                )
                val stateFlow = viewModel.stateFlow
                while (true) {
                    val prevValue = stateFlow.value
                    if (!stateFlow.compareAndSet(
                            prevValue,
                            LaunchSmsIntent(
                                this.list[0],
                            ),
                        )
                    ) {
                        continue
                    } else {
                        break
                    }
                }
            }
        }
    }
}
