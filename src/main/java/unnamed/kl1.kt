package unnamed

/**
 * Collects the interceptor chain of a text input session; the flow is never expected to complete.
 */
class kl1(
    @JvmField val g: ml1,
    @JvmField val h: qe7,
    @JvmField val i: xe7,
) {

    suspend operator fun invoke(unit: oea) {
        k35.b(jjh.i { throw NullPointerException() }) { scope: pe7 ->
            scope.a()
            qt2.a()
        }
        // This is reached only if the collection returns, which the interceptor flow must not do.
        jx0.c("Interceptors flow should never terminate.")
    }
}
