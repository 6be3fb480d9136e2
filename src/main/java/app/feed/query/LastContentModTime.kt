/*
 * Immutable value type pairing an iuid with a time and a numeric modelType. Equality and hashing
 * use all three.
 */
package app.feed.query

/**
 * POJO class to maintain the last content modification time of a model.
 */
class LastContentModTime(@JvmField val iuid: String,
                         @JvmField val time: Long,
                         @JvmField val modelType: Int
) {
    override fun equals(o: Any?): Boolean {
        if (this === o)
            return true
        if (o !is LastContentModTime)
            return false
        if (iuid != o.iuid)
            return false
        if (time != o.time)
            return false
        return modelType == o.modelType
    }

    /**
     * iuid is non-null, so its hashCode is called directly, and time is folded from 64 to 32 bits.
     */
    override fun hashCode(): Int {
        var result = iuid.hashCode()
        result = 31 * result + (time xor time.ushr(32)).toInt()
        result = 31 * result + modelType
        return result
    }

    override fun toString(): String {
        return "LastContentModTime(iuid=$iuid, time=$time, model_type=$modelType)"
    }
}
