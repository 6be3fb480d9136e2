package app.bridge

import B8.P_2
import B8.o_2
import B8.t_2
import B8.u_2
import B8.k_2

import E8.O_2
import E8.x_2

/**
 * Copy operations return this same instance instead of a new descriptor.
 */
class DescriptorCopy(
    owner: k_2, original: O_2?, annotations: C8.i,
    name: a9.f_2, kind: Int, source: P_2
) : O_2(owner, original, annotations, name, kind, source) {
    override fun T0_3(
        newOwner: k_2,
        modality: Int,
        visibility: o_2
    ): O_2 {
        return this
    }

    override fun U0(
        kind: Int,
        newOwner: k_2,
        original: u_2?,
        source: P_2?,
        annotations: C8.i,
        newName: a9.f_2?
    ): x_2 {
        return this
    }

    override fun l(
        newOwner: k_2,
        modality: Int,
        visibility: o_2
    ): B8.d {
        // The result is discarded; this descriptor is returned as is.
        T0_3(newOwner, modality, visibility)
        return this
    }

    override fun x(key: B8.a_2?): Any? {
        return null
    }

    override fun i0(overriddenDescriptors: MutableCollection<*>) {
    }

    override fun isSuspend(): Boolean {
        return false
    }

    override fun n0(): t_2 {
        // Wraps itself, so ValueWrapper.build can cast the value back to this class.
        return ValueWrapper(this)
    }
}
