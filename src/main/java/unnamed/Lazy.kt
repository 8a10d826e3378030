package unnamed

/** A value made on first use. */
class Lazy<T>(initializer: () -> T) {
    val value: T by lazy(initializer)
}
