/*
 * Pairs a token with the elapsed-realtime clock reading taken when the token was created.
 */
package unnamed;

public final class TimestampedToken {
    public final long createdAtMillis;
    public final String token;

    public TimestampedToken(final ServiceContext context, final String token) {
        this.token = token;
        // Elapsed realtime comes from the monotonic clock, so the age of a token is not affected
        // by changes to the wall clock.
        this.createdAtMillis = context.getClock().elapsedRealtime();
    }
}
