/*
 * Builds a JoinedFuture over two NULL_RESULT futures, attaches a JoinTask that applies a
 * ResultCombiner on the shared ads executor, starts it and returns it.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzba;

/**
 * Signal source with id 47 that joins two already completed results.
 */
public final class LoaderFactory implements SignalSource {

  @Override
  public PendingResult produce() {
    CompletedFuture nullValue = CompletedFuture.NULL_RESULT;
    Flag flag = AdFlags.signalFlag;
    boolean enabled = (Boolean) zzba.zzc().a(flag);
    FutureList futures = FutureUtil.whenAll(new PendingResult[]{nullValue, nullValue});
    ResultCombiner combiner = new ResultCombiner(nullValue);
    AdsExecutor executor = AdsExecutors.executor;
    JoinedFuture future = new JoinedFuture(futures, true, false);
    // The task is attached before start(), and a new future is created on every produce() call.
    future.task = new JoinTask(future, combiner, executor);
    future.start();
    return future;
  }

  @Override
  public int getId() {
    return 47;
  }
}
