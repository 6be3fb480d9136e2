/*
 * Wraps a batch of ILocation records into one Gson-serializable object.
 */
package com.bravatix.models

import com.google.gson.annotations.Expose

data class ILocationBody(
    @Expose val locations: List<ILocation>
)
