package app.idcheck

import android.os.Bundle
import android.os.Message
import app.registration.IdAvailabilityChecker
import com.google.gson.JsonObject
import io.reactivex.functions.Consumer

/**
 * Server answer of the id check: caches it under the id the server echoes back and, on a
 * "success" status, sends what 1 (available) or 0 to the checker's handler with the id as "iid".
 */
class AvailabilityResultConsumer(val checker: IdAvailabilityChecker) : Consumer<JsonObject> {
    override fun accept(result: JsonObject) {
        val iid = if (result.has("iid")) result.get("iid").asString else null
        val available = if (result.has("available")) result.get("available").asString else null
        val status = if (result.has("status")) result.get("status").asString else null
        if (iid != null && available != null) {
            checker.availabilityCache[iid] = available
        }
        if (status != null && status.equals("success", ignoreCase = true)) {
            val message = Message()
            val bundle = Bundle()
            bundle.putString("iid", iid)
            message.what = if ("true".equals(available, ignoreCase = true)) 1 else 0
            message.data = bundle
            checker.handler?.sendMessage(message)
        }
    }
}
