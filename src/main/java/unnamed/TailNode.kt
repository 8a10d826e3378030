/*
 * Modifier node whose paused flag is true while attached and false after exit; prints as "<tail>".
 */
package unnamed

class TailNode : UiModifier.Node() {
    @JvmField
    var paused = false

    override fun onEnter() {
        paused = true
    }

    override fun onExit() {
        paused = false
    }

    override fun toString(): String = "<tail>"
}
