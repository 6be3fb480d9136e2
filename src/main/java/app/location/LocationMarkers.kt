/*
 * Builds the pieces used for location pins on the map: a tinted pin drawable for each location
 * type, marker movement animation, iuid and display-name lookups, and a factory for
 * LocationFragment with its arguments bundle. getLocationIconDrawable first settles one color
 * string from the location's ui color, from the age of a live location, or from a fixed fallback,
 * and then picks the drawable by location type. Most types go through getVectorMasterDrawable,
 * while some types color several named parts themselves. Emoji pins are rendered as text bitmaps
 * and kept in the LRU cache reached through ObjectPool. The object keeps no fields of its own.
 */
package app.location

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.Marker
import app.text.NamedItem
import app.videocompression.ErrorLogger
import com.google.android.gms.maps.model.LatLng
import com.bravatix.R
import com.bravatix.models.Card
import com.bravatix.models.IContact
import com.bravatix.models.ILocationResponse
import com.bravatix.models.LocationUi
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.GsonProvider
import com.bravatix.utils.LatLngEvaluator
import com.bravatix.utils.BitmapLruCache
import com.bravatix.utils.ObjectPool
import app.dispatch3.MultiPurposeTask

object LocationMarkers {

    /**
     * Moves the marker from its current position to latLng over duration milliseconds,
     * interpolating with LatLngEvaluator and writing each frame's value back to marker.position.
     * Starting a ValueAnimator needs a thread with a Looper; any exception is logged rather than
     * thrown.
     */
    fun animateMarkerSmoothly(marker: Marker, latLng: LatLng, duration: Long) {
        try {
            ValueAnimator.ofObject(LatLngEvaluator(), marker.position, latLng).apply {
                this.duration = duration
                addUpdateListener { animation ->
                    val value = animation.animatedValue
                    // The cast holds because the animator's start and end values are both LatLng.
                    marker.position = value as LatLng
                }
            }.start()
        } catch (e: Exception) {
            ErrorLogger.logError(e, "animateMarkerSmoothly exception: ")
        }
    }

    /**
     * Returns the pin drawable for a location, tinted with one color string and given a wider
     * stroke when selected. It returns null if anything escapes the branches.
     */
    fun getLocationIconDrawable(context: Context, location: ILocationResponse, selected: Boolean): Drawable? {
        return try {
            // A null ui or a null color leaves hex null and goes straight to the fallback below.
            var hex: String? = location.ui?.color
            if (hex != null) {
                // Normalises the server color: six digits gain a leading #, eight digits keep
                // their last six behind an FF alpha, and any other length is left as given.
                val digits = hex.removePrefix("#")
                when (digits.length) {
                    6 -> {
                        hex = "#".plus(digits)
                    }
                    8 -> {
                        // Replace the alpha byte with FF.
                        hex = "FF".plus(digits.substring(2))
                        hex = "#".plus(hex)
                    }
                }
            }
            // Only a null or blank value falls back here; a value of another length, such as three
            // digits, passes through unchanged.
            if (hex.isNullOrBlank()) {
                hex = if (location.isLiveLocation) {
                    // A live location updated five minutes ago or less gets the online color; an
                    // unknown (null) age or an older one gets the last-seen color.
                    val diffMinutes = AppUtils.toMinutesAgo(location.time_ms)
                    val colorResId = if (diffMinutes != null && diffMinutes <= 5) {
                        R.color.color_online
                    } else {
                        R.color.color_last_seen
                    }
                    // Masking with 0xFFFFFF drops the alpha byte, so the result is always six hex
                    // digits; for example, 0xFF00C853 becomes "#00C853".
                    String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(context, colorResId))
                } else {
                    "#CE4247" // Red-colored
                }
            }

            // Override fill color
            when (LocationUi.Companion.Type.fromName(location.ui?.type)) {
                // This when has no else branch and gives the try its value, so it must list every
                // Type constant, and adding a constant requires a branch here. Most types, like
                // HOME, use the shared helper with a selected stroke width of 2.
                LocationUi.Companion.Type.HOME -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_home,
                    hex,
                    selected,
                    2f
                )
                LocationUi.Companion.Type.WORK -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_work,
                    hex,
                    selected,
                    2f
                )
                LocationUi.Companion.Type.FOOD -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_food,
                    hex,
                    selected,
                    2f
                )
                LocationUi.Companion.Type.LAPTOP -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_laptop,
                    hex,
                    selected,
                    2f
                )
                // HOTEL colors three fill parts itself instead of the single "main" part the
                // helper uses.
                LocationUi.Companion.Type.HOTEL -> {
                    val icon =
                        MultiPurposeTask(context, R.drawable.ic_pin_hotel)
                    // extra is cast outside the inner try, so a failed cast reaches only the outer
                    // handler and the method returns null. A failed recolor inside the try still
                    // returns the drawable, only untinted.
                    val drawable: Drawable = icon.extra as Drawable
                    try {
                        icon.applyFillColor(hex, "main_1", "main_2", "main_3")
                        if (selected) {
                            icon.applyStrokeWidth(
                                2f,
                                "stroke_1",
                                "stroke_2",
                                "stroke_3"
                            )
                        }
                    } catch (e: Exception) {
                        AppLogger.error("getVectorMasterDrawable Hotel: exception: $e")
                    }
                    drawable
                }
                LocationUi.Companion.Type.HOSPITAL -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_hospital,
                    hex,
                    selected,
                    2f
                )
                LocationUi.Companion.Type.PHARMACY -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_pharmacy,
                    hex,
                    selected,
                    2f
                )
                // BUSINESS follows the same pattern over five fill parts and five stroke parts.
                LocationUi.Companion.Type.BUSINESS -> {
                    val icon =
                        MultiPurposeTask(context, R.drawable.ic_pin_business)
                    val drawable: Drawable = icon.extra as Drawable
                    try {
                        icon.applyFillColor(
                            hex,
                            "main_1",
                            "main_2",
                            "main_3",
                            "main_4",
                            "main_5"
                        )
                        if (selected) {
                            icon.applyStrokeWidth(
                                2f,
                                "stroke_1",
                                "stroke_2",
                                "stroke_3",
                                "stroke_4",
                                "stroke_5"
                            )
                        }
                    } catch (e: Exception) {
                        AppLogger.error("getVectorMasterDrawable exception: $e")
                    }
                    drawable
                }
                // SHOP tints only the outline part "stroke_2" and no fill, and selection widens
                // "stroke_1" to 8.
                LocationUi.Companion.Type.SHOP -> {
                    val icon =
                        MultiPurposeTask(context, R.drawable.ic_pin_shop)
                    val drawable: Drawable = icon.extra as Drawable
                    try {
                        icon.applyStrokeColor(hex, "stroke_2")
                        if (selected) {
                            icon.applyStrokeWidth(8f, "stroke_1")
                        }
                    } catch (e: Exception) {
                        AppLogger.error("getVectorMasterDrawable Shop: exception: $e")
                    }
                    drawable
                }
                LocationUi.Companion.Type.BANK -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_bank,
                    hex,
                    selected,
                    2f
                )
                // CAFE fills five parts and also sets the stroke color of "main_5" to the same
                // color; selection sets the width of "stroke" to 4.
                LocationUi.Companion.Type.CAFE -> {
                    val icon =
                        MultiPurposeTask(context, R.drawable.ic_pin_cafe)
                    val drawable: Drawable = icon.extra as Drawable
                    try {
                        icon.applyFillColor(
                            hex,
                            "main_1",
                            "main_2",
                            "main_3",
                            "main_4",
                            "main_5"
                        )
                        icon.applyStrokeColor(hex, "main_5")
                        if (selected) {
                            icon.applyStrokeWidth(4f, "stroke")
                        }
                    } catch (e: Exception) {
                        AppLogger.error("getVectorMasterDrawable Cafe: exception: $e")
                    }
                    drawable
                }
                LocationUi.Companion.Type.TRUCK -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_truck,
                    hex,
                    selected,
                    2f
                )
                LocationUi.Companion.Type.TRAIN -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_train,
                    hex,
                    selected,
                    2f
                )
                // MONEY tints six stroke parts and never calls applyFillColor; selection widens
                // the two remaining strokes to 6.
                LocationUi.Companion.Type.MONEY -> {
                    val icon =
                        MultiPurposeTask(context, R.drawable.ic_pin_money)
                    val drawable: Drawable = icon.extra as Drawable
                    try {
                        icon.applyStrokeColor(
                            hex,
                            "stroke_3",
                            "stroke_4",
                            "stroke_5",
                            "stroke_6",
                            "stroke_7",
                            "stroke_8"
                        )
                        if (selected) {
                            icon.applyStrokeWidth(6f, "stroke_1", "stroke_2")
                        }
                    } catch (e: Exception) {
                        AppLogger.error("getVectorMasterDrawable Money: exception: $e")
                    }
                    drawable
                }
                LocationUi.Companion.Type.PARK -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_park,
                    hex,
                    selected,
                    2f
                )
                LocationUi.Companion.Type.PARKING -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_parking,
                    hex,
                    selected,
                    2f
                )
                LocationUi.Companion.Type.PETROL_PUMP -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_petrol_pump,
                    hex,
                    selected,
                    2f
                )
                LocationUi.Companion.Type.BEACH -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_beach,
                    hex,
                    selected,
                    2f
                )
                LocationUi.Companion.Type.FITNESS -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_fitness,
                    hex,
                    selected,
                    2f
                )
                LocationUi.Companion.Type.SPORTS -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_sports,
                    hex,
                    selected,
                    2f
                )
                // SWIM uses a selected stroke width of 6, unlike the 2 passed for most
                // helper-based types.
                LocationUi.Companion.Type.SWIM -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_swim,
                    hex,
                    selected,
                    6f
                )
                LocationUi.Companion.Type.BIKE -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_bike,
                    hex,
                    selected,
                    2f
                )
                LocationUi.Companion.Type.WORSHIP -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_worship,
                    hex,
                    selected,
                    2f
                )
                LocationUi.Companion.Type.THEATER -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_theater,
                    hex,
                    selected,
                    2f
                )
                // BEAUTY gives "main_stroke" both the stroke color and the fill color. When
                // selected, two strokes widen to 8 and "stroke_1" to 4.
                LocationUi.Companion.Type.BEAUTY -> {
                    val icon =
                        MultiPurposeTask(context, R.drawable.ic_pin_beauty)
                    val drawable: Drawable = icon.extra as Drawable
                    try {
                        icon.applyStrokeColor(
                            hex,
                            "main_stroke",
                            "stroke_4",
                            "stroke_5",
                            "stroke_6"
                        )
                        icon.applyFillColor(hex, "main_stroke")
                        if (selected) {
                            icon.applyStrokeWidth(
                                8f,
                                "stroke_2",
                                "stroke_3"
                            )
                            icon.applyStrokeWidth(4f, "stroke_1")
                        }
                    } catch (e: Exception) {
                        AppLogger.error("getVectorMasterDrawable Beauty: exception: $e")
                    }
                    drawable
                }
                LocationUi.Companion.Type.ATTRACTION -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_attraction,
                    hex, selected, 2f
                )
                LocationUi.Companion.Type.CHARGE_POINT -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_charge_point,
                    hex, selected, 2f
                )
                LocationUi.Companion.Type.POLICE -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_police,
                    hex, selected, 2f
                )
                // SCHOOL fills two parts and, when selected, widens two strokes to 2.
                LocationUi.Companion.Type.SCHOOL -> {
                    val icon =
                        MultiPurposeTask(context, R.drawable.ic_pin_school)
                    val drawable: Drawable = icon.extra as Drawable
                    try {
                        icon.applyFillColor(hex, "main_1", "main_2")
                        if (selected) {
                            icon.applyStrokeWidth(2f, "stroke_1", "stroke_2")
                        }
                    } catch (e: Exception) {
                        AppLogger.error("getVectorMasterDrawable School: exception: $e")
                    }
                    drawable
                }
                // LIVE goes through the helper with a selected stroke width of 3.
                LocationUi.Companion.Type.LIVE -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_live,
                    hex, selected,
                    3f
                )
                LocationUi.Companion.Type.CAR -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_car,
                    hex, selected,
                    2f
                )
                LocationUi.Companion.Type.BUS -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_bus,
                    hex, selected,
                    2f
                )
                LocationUi.Companion.Type.AEROPLANE -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_aeroplane,
                    hex, selected,
                    2f
                )
                // RICK uses five fill parts and five stroke parts, like BUSINESS, with its own log
                // tag.
                LocationUi.Companion.Type.RICK -> {
                    val icon =
                        MultiPurposeTask(context, R.drawable.ic_pin_rick)
                    val drawable: Drawable = icon.extra as Drawable
                    try {
                        icon.applyFillColor(
                            hex,
                            "main_1",
                            "main_2",
                            "main_3",
                            "main_4",
                            "main_5"
                        )
                        if (selected) {
                            icon.applyStrokeWidth(
                                2f,
                                "stroke_1",
                                "stroke_2",
                                "stroke_3",
                                "stroke_4",
                                "stroke_5"
                            )
                        }
                    } catch (e: Exception) {
                        AppLogger.error("getVectorMasterDrawable Rick: exception: $e")
                    }
                    drawable
                }
                LocationUi.Companion.Type.EMOJI -> {
                    // Without a ui value, the emoji pin falls back to the generic ic_pin_other
                    // drawable.
                    if (location.ui?.value == null) {
                        getVectorMasterDrawable(
                            context,
                            R.drawable.ic_pin_other,
                            hex, selected, 2f
                        )
                    } else {
                        // Look-up in memory cache
                        var bitmap: Bitmap? =
                            (ObjectPool.POOL.target as BitmapLruCache)[location.ui!!.value]
                        // A cached bitmap for the same text returns from getLocationIconDrawable
                        // at once and skips the render below. The cache is keyed by the ui value
                        // string.
                        if (bitmap != null) {
                            return BitmapDrawable(context.resources, bitmap)
                        }
                        val value: String? = location.ui!!.value
                        // On a cache miss, the text is laid out in a new TextView at 28sp,
                        // converted to pixels for the current display, and captured as a bitmap.
                        // Any failure during capture yields null.
                        bitmap = try {
                            AppUtils2.captureViewBitmap(TextView(context).also {
                                it.layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                it.text = value
                                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_SP,
                                    28f,
                                    context.resources.displayMetrics
                                ))
                            })
                        } catch (e: Exception) {
                            null
                        }
                        // Only a successful render is cached, so a failed one is tried again on
                        // the next call.
                        if (bitmap != null) {
                            (ObjectPool.POOL.target as BitmapLruCache).put(location.ui!!.value, bitmap)
                        }
                        BitmapDrawable(context.resources, bitmap)
                    }
                }
                // OTHER and PIN share the generic pin drawable.
                LocationUi.Companion.Type.OTHER, LocationUi.Companion.Type.PIN -> getVectorMasterDrawable(
                    context,
                    R.drawable.ic_pin_other,
                    hex, selected, 2f
                )
            }
        } catch (e: Exception) {
            // Any exception escaping the branches, such as a failed cast of the pooled cache or of
            // an icon's extra, is logged and makes the method return null, so callers must handle
            // a missing icon.
            ErrorLogger.logError(e, "getLocationIconDrawable exception: ")
            null
        }
    }

    /**
     * Prefers the location's own iuid, then its entity's iuid. A null location, or both iuids
     * null, gives null.
     */
    fun getLocationIuid(locationResponse: ILocationResponse?): String? {
        return when {
            locationResponse?.iuid != null -> {
                locationResponse.iuid
            }
            locationResponse?.entity?.iuid != null -> {
                locationResponse.entity?.iuid
            }
            else -> null
        }
    }

    /**
     * Picks the first non-blank name in this order: the contact's display name, the ui label, then
     * the entity label. Example: a contact named "   " is skipped and a ui label "Gym" is
     * returned; if all three are blank or missing, the result is null.
     */
    fun getLocationDisplayName(location: ILocationResponse, contact: IContact?): String? {
        return when {
            contact?.nameForDisplay != null && !contact.nameForDisplay.isNullOrBlank() -> {
                contact.nameForDisplay
            }
            location.ui?.label != null && !location.ui?.label.isNullOrBlank() -> {
                location.ui?.label
            }
            location.entity?.label != null && !location.entity?.label.isNullOrBlank() -> {
                location.entity?.label
            }
            else -> null
        }
    }

    /**
     * Shared tinting path: fills the part named "main" with hex and, if selected, sets the width
     * of the "stroke" part. A null hex throws at hex!!, which the catch logs, so the icon comes
     * back uncolored. getLocationIconDrawable always passes a non-blank color.
     */
    fun getVectorMasterDrawable(
        context: Context,
        resId: Int,
        hex: String?,
        selected: Boolean,
        strokeWidth: Float
    ): Drawable {
        val icon =
            MultiPurposeTask(context, resId)
        try {
            icon.applyFillColor(hex!!, "main")
            if (selected) {
                icon.applyStrokeWidth(strokeWidth, "stroke")
            }
        } catch (e: Exception) {
            ErrorLogger.logError(e, "getVectorMasterDrawable exception: ")
        }
        // Returned after the try, so a recolor failure still yields a drawable. An extra that is
        // not a Drawable throws ClassCastException to the caller.
        return icon.extra as Drawable
    }

    @JvmStatic
    fun newFragment(
        c: IContact?,
        locationState: NamedItem,
        canWrite: Boolean,
        card: Card?,
        savedLocation: ILocationResponse?
    ): LocationFragment {
        val args = Bundle()
        val inst = LocationFragment()
        // Gson writes a null contact as the string "null" rather than leaving the key out.
        args.putString("key_ic_json", GsonProvider.getGson().toJson(c))
        args.putSerializable("key_card", card)
        args.putBoolean("key_can_write", canWrite)
        args.putString("key_location_state", locationState.name)
        // The saved location JSON is stored only for SpecificLocationOption states, and
        // savedLocation is ignored for any other state. A null savedLocation is written here as
        // "null".
        if (locationState is SpecificLocationOption) {
            val json: String = GsonProvider.getGson().toJson(savedLocation)
            args.putString("key_specific_location_data", json)
        }
        // Arguments are set before the fragment is returned, so they are in place before it can be
        // attached.
        inst.arguments = args
        return inst
    }
}
