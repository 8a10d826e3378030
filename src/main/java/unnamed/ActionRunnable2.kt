/*
 * Lets a k03 act as a g03: run simply invokes the target's stored b function.
 */
package unnamed

class ActionRunnable2(val target: k03) : g03 {
    override fun run() {
        target.b.invoke()
    }
}
