package unnamed

import java.util.concurrent.CancellationException

/** Completes a pending update with the scope's failure, or with a cancellation when there was none. */
class kk2(i: Int) : b55(i), y14 {
    override fun invoke(o: Any?, o1: Any?): Any? {
        val update = o as w26.a
        val e = o1 as Throwable?
        update.b.W(
            e ?: CancellationException(
                "DataStore scope was cancelled before updateData could complete",
            ),
        )
        return oea.a
    }

    companion object {
        @JvmField
        val e = kk2(2)
    }
}
