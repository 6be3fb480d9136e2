package app.contact.card

import com.bravatix.activities.ext_share.ExternalShareActivity

/**
 * Collector of ExternalShareViewModel.eventFlow: shows each message on the activity through
 * ExternalShareTextJob.
 */
internal class TimeoutRunnable2(private val activity: ExternalShareActivity) : suspend (String) -> Unit {
    override suspend fun invoke(text: String) {
        ExternalShareTextJob(activity, null).invoke(text, null)
    }
}
