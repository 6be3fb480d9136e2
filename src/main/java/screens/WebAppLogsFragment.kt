package screens

import androidx.fragment.app.Fragment

/**
 * Screen of a web card's logs; app.location.CallbackHandler kind 28 answers its send-logs request.
 */
open class WebAppLogsFragment : Fragment() {
    val logTag = "WebAppLogs"
}
