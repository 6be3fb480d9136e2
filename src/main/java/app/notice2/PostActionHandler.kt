/*
 * A callback whose behaviour is chosen by the kind code given at construction. Kind 0 asks the
 * user to confirm cancelling a post. Kind 1 reads the post's unique WorkManager job output and
 * hands it to a retry launcher. Any other kind turns a PostUiState's pending, failed and sent
 * counts into the fragment's status title. Each branch casts the input to the type it expects, so
 * a mismatched input throws ClassCastException.
 */
package app.notice2

import androidx.lifecycle.lifecycleScope
import androidx.work.WorkManager
import app.debug.listeners.ClickDispatcher
import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PostActionHandler(
    private val kind: Int,
    private val fragment: PostSenderFragment,
) : Function1<Any?, Unit> {
    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                val p = input as Post
                // The post goes to a ClickDispatcher built with code 19, which is passed to the
                // dialog as its listener.
                AppUtils.showDialog(
                    fragment.requireContext(),
                    null,
                    fragment.getString(R.string.notice_msg_confirm_post_cancellation),
                    ClickDispatcher(19, fragment, p),
                    null,
                    fragment.getString(R.string.text_yes),
                    fragment.getString(R.string.text_no)
                )
                return
            }

            1 -> {
                val post = input as Post
                val context = fragment.requireContext()
                // Runs in the view lifecycle scope, so the lookup is cancelled when the fragment's
                // view is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    // Endpoint and session are read from the output of the post's unique work
                    val webSocketResponseJSON = withContext(Dispatchers.IO) {
                        // get() blocks on the future, hence the IO dispatcher. With no work
                        // recorded under the post id, firstOrNull gives null and so does the
                        // endpoint.
                        WorkManager.getInstance(context)
                            .getWorkInfosForUniqueWork(post.id).get()
                            .firstOrNull()?.outputData?.getString("key_api_endpoint")
                    }
                    val sessionId = withContext(Dispatchers.IO) {
                        WorkManager.getInstance(context)
                            .getWorkInfosForUniqueWork(post.id).get()
                            .firstOrNull()?.outputData?.getString("key_session_id")
                    }
                    // Receives the post along with both strings, either of which may be null.
                    fragment.RetryPostLauncher(post, webSocketResponseJSON, sessionId)
                }
                return
            }

            else -> {
                val uistate = input as PostUiState
                val unsentPostCount = uistate.pendingCount
                val failedPostCount = uistate.failedCount
                val successPostCount = uistate.successCount
                var unsentText: String? = null
                // When all three counts are zero, the title view is left untouched.
                if (failedPostCount != 0 || unsentPostCount != 0 || successPostCount != 0) {
                    var title: String? = null
                    // Only sent posts: a success count of 1 picks the single-sent string, and 3
                    // picks the multiple form with 3.
                    if (unsentPostCount == 0 && failedPostCount == 0) {
                        title = if (successPostCount == 1) {
                            fragment.getString(R.string.txt_status_sent_single)
                        } else {
                            fragment.getString(
                                R.string.txt_status_sent_multiple, successPostCount
                            )
                        }
                    } else if (unsentPostCount > 0) {
                        // Pending posts lead the title. For example, pending 2, sent 1 and failed
                        // 0 gives the pending-multiple text, then ", ", then the sent-x text for
                        // 1.
                        title = if (unsentPostCount > 1) {
                            fragment.getString(R.string.txt_status_pending_multiple, unsentPostCount)
                        } else {
                            fragment.getString(R.string.txt_status_pending_single)
                        }
                        // Add successCount if > 0
                        val successPart = if (successPostCount > 0) fragment.getString(
                            R.string.txt_status_sent_x, successPostCount
                        ) else null
                        // Add failedCount if > 0
                        val failedPart =
                            if (failedPostCount > 0) fragment.getString(R.string.txt_status_failed_x, failedPostCount) else null
                        // Construct final title string
                        title = when {
                            successPart != null && failedPart != null -> "$title, $successPart, $failedPart"
                            successPart != null && failedPart == null -> "$title, $successPart"
                            successPart == null && failedPart != null -> "$title, $failedPart"
                            else -> title // keep original title if both are null
                        }
                    } else if (successPostCount > 0) {
                        // Reached with nothing pending, some posts failed and some sent, so the
                        // failed suffix is added. Sent 2 and failed 1 ends in ", 1 failed".
                        title = if (successPostCount == 1) {
                            fragment.getString(R.string.txt_status_sent_single)
                        } else {
                            fragment.getString(
                                R.string.txt_status_sent_multiple, successPostCount
                            )
                        }
                        title = if (failedPostCount == 1) {
                            "$title, 1 failed"
                        } else {
                            "$title, $failedPostCount failed"
                        }
                    } else {
                        if (failedPostCount != 0) {
                            // Failed 1 uses the single string. Failed 4 passes "4" as a string
                            // argument to tf_failed_count.
                            unsentText = if (failedPostCount == 1) {
                                fragment.requireActivity().getString(R.string.txt_status_failed_single)
                            } else {
                                fragment.requireActivity().getString(
                                    R.string.tf_failed_count, failedPostCount.toString()
                                )
                            }
                        }
                        // Show-all is used only when unsentText is still null here.
                        title = unsentText ?: fragment.getString(R.string.txt_status_show_all)
                    }
                    fragment.postTitleTextView.setText(title)
                }
                return
            }
        }
    }
}
