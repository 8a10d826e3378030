package unnamed

interface ErrorReporter {
    /**
     * Takes the source that is reporting and an index that goes with it.
     */
    fun report(source: ReportSource<*>, index: Int)
}
