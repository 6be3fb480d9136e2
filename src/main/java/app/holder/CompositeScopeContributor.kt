/*
 * Combines every contributor in v_2.a behind one object, keeping no state of its own and reading
 * v_2.a afresh on each call. Methods a to d pass the caller's own list or result object through
 * each contributor in turn, so all of them act on that one shared object. Methods e to g instead
 * build a new list and append each contributor's returned list, in the iteration order of v_2.a.
 */
package app.holder

import B8.f_2
import Z7.v_2
import app.holder.e
import app.feed.query.j_2

/**
 * Forwards every call to each contributor taken from [v_2.a], merging the returned lists.
 */
class CompositeScopeContributor : e {

    override fun a(context: j_2, thisDescriptor: f_2, list: ArrayList<Any?>) {
        for (contributor in v_2.a) {
            contributor.a(context, thisDescriptor, list)
        }
    }

    override fun b(context: j_2, thisDescriptor: f_2, name: a9.f_2, list: ArrayList<Any?>) {
        for (contributor in v_2.a) {
            contributor.b(context, thisDescriptor, name, list)
        }
    }

    override fun c(context: j_2, thisDescriptor: f_2, name: a9.f_2, result: a8.c_2) {
        for (contributor in v_2.a) {
            contributor.c(context, thisDescriptor, name, result)
        }
    }

    override fun d(context: j_2, thisDescriptor: M8.c_2, name: a9.f_2, list: ArrayList<Any?>) {
        for (contributor in v_2.a) {
            contributor.d(context, thisDescriptor, name, list)
        }
    }

    /**
     * With no contributors the result is a new empty list; entries returned by more than one
     * contributor are all kept, since addAll does no checking.
     */
    override fun e(context: j_2, thisDescriptor: f_2): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        for (contributor in v_2.a) {
            list.addAll(contributor.e(context, thisDescriptor))
        }
        return list
    }

    override fun f(context: j_2, thisDescriptor: f_2): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        for (contributor in v_2.a) {
            list.addAll(contributor.f(context, thisDescriptor))
        }
        return list
    }

    override fun g(context: j_2, thisDescriptor: M8.c_2): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        for (contributor in v_2.a) {
            list.addAll(contributor.g(context, thisDescriptor))
        }
        return list
    }
}
