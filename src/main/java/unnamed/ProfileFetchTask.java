/*
 * Runnable that works through the measurement service client: it checks it is on the worker thread
 * and initialised, builds client metadata, and queues a ConditionalPropertiesFetcher carrying the
 * shared result reference, key and value to run once connected.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class ProfileFetchTask implements Runnable {
  public final MeasurementFacade service;

  public final String value;

  public final String key;

  public final AtomicReference result;


  public ProfileFetchTask(MeasurementFacade service, AtomicReference result, String key, String value) {
    this.result = result;
    this.key = key;
    this.value = value;
    Objects.requireNonNull(service);
    this.service = service;
  }

  @Override
  public final void run() {
    ServiceClient client = ((MeasurementScope) this.service.scope)
        .getServiceClient();
    client.checkOnWorkerThread();
    client.checkInitialized();
    ClientMetadata metadata = client.buildMetadata(false);
    client.runWhenConnected(new ConditionalPropertiesFetcher(client, this.result, this.key, this.value, metadata));
  }
}
