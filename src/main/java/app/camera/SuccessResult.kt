/*
 * Success state on the location flow, carrying the built location response.
 */
package app.camera

import com.bravatix.models.ILocationResponse

data class SuccessResult (val locationUiData: ILocationResponse): LogFormatter() {
    override fun toString(): String = "Success(locationUiData=$locationUiData)"
}
