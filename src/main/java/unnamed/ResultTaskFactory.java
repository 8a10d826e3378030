/*
 * Builds a new HttpTaskResult on each call, named by name and using the connect and read timeouts
 * from the source task's config, with a fresh RequestHeaders object every time. useResult decides
 * whether the source task is registered as an observer.
 */
package unnamed;

public final class ResultTaskFactory
implements ValueSupplier {
    public final SourceTask sourceTask;
    public final String name;
    public final boolean useResult;

    public ResultTaskFactory(SourceTask sourceTask, String name, boolean useResult) {
        this.sourceTask = sourceTask;
        this.name = name;
        this.useResult = useResult;
    }

    @Override
    public final TaskResult buildResult() {
        RequestHeaders headers = new RequestHeaders();
        SourceTask taskIn = this.useResult ? this.sourceTask : null;
        TaskConfig desc = this.sourceTask.config;
        ObservableTaskResult result = new HttpTaskResult(this.name, desc.connectTimeout, desc.readTimeout, true, headers);
        // The observer is only attached when the result is requested
        if (taskIn != null) {
            result.addObserver(taskIn);
        }
        return result;
    }
}
