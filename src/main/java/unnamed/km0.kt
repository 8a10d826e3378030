/*
 * Calls h.c(PreventUserInput) when g.a() holds, and h.a() when h.b() holds but g.a() does not.
 */
package unnamed

class km0(
    @JvmField val g: mv3,
    @JvmField val h: m3a,
) {
    suspend operator fun invoke(scope: yb2): oea {
        if (g.a()) {
            h.c(od6.PreventUserInput)
        }

        if (h.b() && !g.a()) {
            h.a()
        }
        return oea.a
    }
}
