/*
 * Fans out every callback to each listener, run on the executor it was registered with.
 * Registration and removal change listeners under its lock and then publish a copy to the volatile
 * snapshot. Callbacks iterate only that copy, so they take no lock, and a change made during a
 * dispatch shows from the next callback on. Callbacks run asynchronously, so their order across
 * listeners depends on the executors.
 */
package unnamed

import java.util.concurrent.Executor

/**
 * Forwards every callback to each registered listener on the executor
 * it was registered with.
 */
class MultiListener : x38.a {
    val listeners = mutableMapOf<x38.a, lja>()

    @Volatile
    var snapshot: Map<x38.a, Executor> = mapOf()

    /**
     * A listener registered twice throws IllegalStateException, and the first registration stays.
     */
    fun addListener(listener: x38.a, executor: lja) {
        synchronized(listeners) {
            if(listeners.contains(listener))
                throw IllegalStateException("$listener was already registered!")
            listeners[listener] = executor
            snapshot = listeners.toMap()
        }
    }

    /**
     * Removing a listener that is not registered leaves the map as it was.
     */
    fun removeListener(listener: x38.a) {
        synchronized(listeners){
            listeners.remove(listener)
            snapshot = listeners.toMap()
        }
    }

    /**
     * Every override below works the same way: one task per listener, with the arguments passed
     * through as given.
     */
    override fun A(request: k48) {
        for ((listener, executor) in snapshot)
            executor.execute { listener.A(request) }
    }

    override fun B(request: k48, frame: Long, info: kh) {
        for ((listener, executor) in snapshot)
            executor.execute { listener.B(request, frame, info) }
    }

    override fun U(request: k48) {
        for ((listener, executor) in snapshot)
            executor.execute { listener.U(request) }
    }

    override fun W(request: k48, frame: Long) {
        for ((listener, executor) in snapshot)
            executor.execute { listener.W(request, frame) }
    }

    override fun a0(request: k48) {
        for ((listener, executor) in snapshot)
            executor.execute { listener.a0(request) }
    }

    override fun c0(request: k48, frame: Long, value: Long) {
        for ((listener, executor) in snapshot)
            executor.execute { listener.c0(request, frame, value) }
    }

    override fun e0(request: k48, frame: Long, result: jh) {
        for ((listener, executor) in snapshot)
            executor.execute { listener.e0(request, frame, result) }
    }

    override fun f(request: k48, frame: Long, first: Int, second: Int) {
        for ((listener, executor) in snapshot)
            executor.execute { listener.f(request, frame, first, second) }
    }

    override fun g0(request: k48, frame: Long, info: i48) {
        for ((listener, executor) in snapshot)
            executor.execute { listener.g0(request, frame, info) }
    }

    override fun i0(request: k48, frame: Long, result: jh) {
        for ((listener, executor) in snapshot)
            executor.execute { listener.i0(request, frame, result) }
    }

    override fun j0(source: x38) {
        for ((listener, executor) in snapshot)
            executor.execute { listener.j0(source) }
    }
}
