/*
 * Class implementing pl4 that declares no members of its own.
 */
package unnamed

class PlaceholderPointerInput : pl4
