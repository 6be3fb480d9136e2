package apiclient

import com.bravatix.restapi2.BravaTixApiClient3
import com.eltavik.helperclasses.AccountDataStore
import com.google.gson.Gson
import net.BravaTix.BravaTix
import app.network.ApiClientFactory

/**
 * Initializer for `by lazy(ApiClientInitializer)`: builds the feed API client with the stored
 * sync token when the property is first read.
 */
object ApiClientInitializer : () -> BravaTixApiClient3 {
    override fun invoke(): BravaTixApiClient3 {
        val context = BravaTix.getAppContext()
        return ApiClientFactory.createApiClientV3(
            context,
            AccountDataStore.getSyncToken(),
            Gson(),
            60
        )
    }
}
