package unnamed;

/**
 * Prepared update that sets a work spec's schedule override to the largest long value. It applies
 * only to the given id, and only when the override generation matches.
 */
public final class ResetScheduleOverrideQuery extends SharedQueryStatement {
    @Override
    public final String createQuery() {
        return "UPDATE workspec SET next_schedule_time_override=9223372036854775807 WHERE (id=? AND next_schedule_time_override_generation=?)";
    }

    public ResetScheduleOverrideQuery(final QueryDatabase database) {
        super(database);
    }
}
