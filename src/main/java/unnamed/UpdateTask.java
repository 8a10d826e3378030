/*
 * Runs one update request on the service's worker thread. It checks that the service is
 * initialized and that the current thread is the scheduler's worker, prepares the update, then
 * stores and processes the request; an empty request id stops the task before anything is stored.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

public final class UpdateTask implements Runnable
{
	public final UpdateRequest request;
	public final ServiceHost host;

	public UpdateTask(ServiceHost host, UpdateRequest request) {
		this.request = request;
		this.host = host;
	}

	@Override
	public final void run()
	{
		final UpdateService service = this.host.service;
        service.checkInitialized();
        service.getScheduler().checkOnWorkerThread();
        service.prepareUpdate();
        final UpdateRequest current = request;
        Preconditions.checkNotEmpty(current.id);
        service.storeRequest(current);
        service.processRequest(current);

	}

}
