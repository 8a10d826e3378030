/*
 * Holds state for ll3.f across suspension: invokeSuspend stores the resumed value in h, sets the
 * sign bit of j, and calls ll3.f again with this object.
 */
package unnamed

import java.io.FileInputStream

@fl2(c = "androidx.datastore.core.FileReadScope", f = "FileStorage.kt", l = [169, 178], m = "readData\$suspendImpl")
class kl3<T>(@JvmField val i: ll3<T>, n: n82?) : n82(n) {
    @JvmField
    var f: Any? = null

    @JvmField
    var g: FileInputStream? = null

    @JvmField
    var h: Any? = null

    @JvmField
    var j: Int = 0

    override fun invokeSuspend(h: Any?): Any? {
        this.h = h
        j = j or Int.MIN_VALUE
        return ll3.f(i, this)
    }
}
