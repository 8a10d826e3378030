/*
 * Models the state of an operation as one of three State subclasses: success, in progress, or
 * failure carrying its cause. The interface exposes shared instances for the two stateless states,
 * while each failure is a new object built around its Throwable.
 */
package unnamed;

public interface Outcome {
    Outcome.State.Success SUCCESS = new Outcome.State.Success();
    Outcome.State.InProgress IN_PROGRESS = new Outcome.State.InProgress();

    abstract class State {
        public static final class Failure extends Outcome.State {

            public final Throwable cause;

            public Failure(Throwable cause) {
                this.cause = cause;
            }

            @Override public final String toString() {
                // Uses only the cause's message, so the text reads "FAILURE (null)" when the cause
                // has no message.
                return "FAILURE (" + cause.getMessage() + ")";
            }
        }

        public static final class InProgress extends Outcome.State {
            @Override public final String toString() {
                return "IN_PROGRESS";
            }
        }

        public static final class Success extends Outcome.State {
            @Override public final String toString() {
                return "SUCCESS";
            }
        }
    }
}
