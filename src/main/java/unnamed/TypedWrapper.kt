/*
 * Declares TypedWrapper as an r63 of T with no members of its own.
 */
package unnamed

class TypedWrapper<T> : r63<T>
