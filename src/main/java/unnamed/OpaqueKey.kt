/*
 * Wraps a string in a distinct type; equality and hashing follow the string.
 */
package unnamed

internal data class OpaqueKey(val key: String)
