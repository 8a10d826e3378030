/*
 * Delegates to ck4.a, returning the suspension marker as is and casting other results to pq.
 */
package unnamed

class kl2(@JvmField val a: il2<Float>) : wx<Float, wq> {
    override fun a(qh: qh8, v: Float, v1: Float, k: k14, c: c89): Any? {
        val result = ck4.a(qh, v, h22.a(28, 0f, v1), a, k, c)
        if (result === ac2.COROUTINE_SUSPENDED) {
            return result
        }
        return result as pq
    }
}
