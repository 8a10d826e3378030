/*
 * Body that, when the o check passes, builds a modifier from a through ll9.b using the ll9.c
 * color, shape b, border e and i converted through the u12.h local, adds fp1.b click handling with
 * f, g and h and an fn1 semantics node, then sets measure policy, locals, key hash and modifier
 * through k02.h and runs j before q(); otherwise it skips.
 */
package unnamed

class kl9(
    @JvmField val a: n76,
    @JvmField val b: pz8,
    @JvmField val c: Long,
    @JvmField val d: Float,
    @JvmField val e: ft0,
    @JvmField val f: ec6,
    @JvmField val g: Boolean,
    @JvmField val h: () -> oea,
    @JvmField val i: Float,
    @JvmField val j: rw1,
) : y14 {
    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as n02
        val changed = (o1 as Number).toInt()
        if (composer.o(changed and 1, (changed and 3) != 2)) {
            val baseModifier = a.i(e56.a)
            val color = ll9.c(c, d, composer)
            val shadowElevation = (composer.G(u12.h) as qv2).h1(i)
            val surfaceModifier = ll9.b(baseModifier, b, color, e, shadowElevation)
            val indication = e88.a(0L, 7, false)
            val clickableModifier = fp1.b(surfaceModifier, f, indication, g, null, h, 24)
            val semantics = fn1()
            val childModifier = clickableModifier.i(jn1(semantics))
            val measurePolicy = kv0.c(va.a.a, true)
            val compositeKeyHash = composer.E()
            val localMap = composer.m()
            val materialized = m02.c(composer, childModifier)
            val constructor = c02.a.b
            // A null j() leads to um1.e() and a thrown NullPointerException, so nothing below
            // runs.
            if (composer.j() == null) {
                um1.e()
                throw NullPointerException()
            }
            composer.z()
            if (composer.f()) {
                composer.B(constructor)
            } else {
                composer.n()
            }
            k02.h(composer, c02.a.f, measurePolicy)
            k02.h(composer, c02.a.e, localMap)
            val setCompositeKeyHash = c02.a.g
            // The key hash is written only when f() is true or the stored v() differs from it.
            if (composer.f() || composer.v() != compositeKeyHash) {
                composer.p(compositeKeyHash)
                composer.b(compositeKeyHash, setCompositeKeyHash)
            }
            k02.h(composer, c02.a.d, materialized)
            j.invoke(composer, 0)
            composer.q()
        } else {
            composer.C()
        }
        return oea.a
    }
}
