package unnamed

/**
 * Function with 1 argument.
 */
fun interface OneArgFunction<in P1, out R> : BaseFunction<R> {
  /** Calls this function with the given [value].  */
  operator fun invoke(value: P1): R
}
