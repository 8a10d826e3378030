package unnamed

/** A function of any arity. */
typealias BaseFunction<R> = Function<R>
