/*
 * Runs a block for a token, handing it a boolean StateCheck and returning the block's result.
 */
package unnamed

public interface StateAccessor {
    public interface StateCheck {
        public fun check(): Boolean
    }

    public fun <T> invokeWithState(token: Int, block: (StateCheck) -> T): T
}
