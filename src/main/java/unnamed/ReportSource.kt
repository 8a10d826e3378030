package unnamed

/** Something that reports to an ErrorReporter. */
interface ReportSource<T>
