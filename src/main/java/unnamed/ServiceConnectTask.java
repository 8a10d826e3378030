/*
 * Under the connection manager's lock, registers a pending response, attaches a cleanup listener
 * for when it completes, counts the connect attempt and binds the request. The first completion
 * source goes to the base task; the second is the one tracked here.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ServiceConnectTask extends BaseTask {
    public final TaskCompletionSource completionSource;
    public final ServiceRequest request;
    public final ConnectionManager cm;

    public ServiceConnectTask(ConnectionManager connectionManager, TaskCompletionSource completionSource,
                       TaskCompletionSource pendingResponse, ServiceRequest serviceRequest) {
        super(completionSource);
        this.completionSource = pendingResponse;
        this.request = serviceRequest;
        cm = connectionManager;
    }

    @Override
    public final void run() {
        synchronized (cm.lock) {
            cm.pendingTasks.add(completionSource);
            completionSource.getTask().addOnCompleteListener(new CleanupListener(cm, completionSource));

            // getAndIncrement returns the count before this call, so only the first attempt sees
            // 0; later ones log and still bind.
            if (cm.connectAttempts.getAndIncrement() > 0) {
                cm.logger.log("Already connected to the service.");
            }
            ConnectionManager.bindRequest(cm, request);
        }
    }
}
