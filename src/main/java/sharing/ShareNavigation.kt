package sharing

import com.bravatix.models.Card

/** Where the share screen goes next (HandleSharingActivity.handleNavigation). */
sealed class ShareNavigation {
    object OpenContainer : ShareNavigation()
    data class OpenContainerWithViewId(val viewId: String?) : ShareNavigation()
    object ShowContactCards : ShareNavigation()
    object StartNewChat : ShareNavigation()
    data class ForwardDocuments(val card: Card?, val documentIuid: String?, val parentIuid: String?) : ShareNavigation()
}
