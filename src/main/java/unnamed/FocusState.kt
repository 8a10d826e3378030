/*
 * Process-wide FocusCapability with one flag; getCanFocus throws an illegal-state error until
 * setCanFocus has been called.
 */
package unnamed

object FocusState : FocusCapability {
    private var canFocus : Boolean? = null

    override fun setCanFocus(value: Boolean) {
        canFocus = value
    }

    override fun getCanFocus(): Boolean {
        return canFocus ?: throw Preconditions.illegalState("canFocus is read before it is written")
    }
}
