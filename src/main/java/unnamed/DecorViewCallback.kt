/*
 * Gives SoftwareKeyboardControllerCompat a second name; both names denote one type.
 */
package unnamed

typealias DecorViewCallback = androidx.core.view.SoftwareKeyboardControllerCompat
