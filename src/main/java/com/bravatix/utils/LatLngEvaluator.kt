/*
 * An animator evaluator that interpolates latitude and longitude linearly and separately. For
 * example, fraction 0.5 between latitudes 10 and 20 gives 15.
 */
package com.bravatix.utils

import android.animation.TypeEvaluator
import com.google.android.gms.maps.model.LatLng

class LatLngEvaluator : TypeEvaluator<LatLng> {
    override fun evaluate(fraction: Float, startValue: LatLng, endValue: LatLng): LatLng {
        return LatLng(
            startValue.latitude + ((endValue.latitude - startValue.latitude) * fraction),
            startValue.longitude + (fraction * (endValue.longitude - startValue.longitude))
        )
    }
}
