/*
 * Reads a timestamp by invoking a static method reflectively and stores it in a SignalMessage
 * builder; when a previous timestamp was given, it also stores that and the difference between the
 * two.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public final class ReflectiveTimestampTask extends ReflectiveTask {
  public final long previousTimestamp;

  public ReflectiveTimestampTask(ReflectionClient client, ReflectionApi api,
      long previousTimestamp, int revision) {
    super(
        client,
        "y0L1OSEMWW8/imV1M3pvQITWJfkGk5GAMqJuL5aNLdq8sTbK6BFpI8/D5pLc65zr",
        "dBSRUGPKY8JzIPoAEV0GB9RkRHGvAJPAM3BhqN1QQjE=",
        api,
        revision,
        25);
    this.previousTimestamp = previousTimestamp;
  }

  @Override
  public void execute() throws IllegalAccessException, InvocationTargetException {
    // Invoked with a null receiver, so the method must be static and return a Long; a null result
    // would throw on unboxing.
    long timestamp = (Long) method.invoke(null);

    synchronized (builder) {
      builder.ensureMutable();
      ((SignalMessage) builder.instance).setTimestamp(timestamp);

      // 0 means no previous value, e.g. previous 1,000 and current 1,250 store a delta of 250;
      // ensureMutable precedes each setter inside the lock.
      if (previousTimestamp != 0) {
        builder.ensureMutable();
        ((SignalMessage) builder.instance).setTimestampDelta(timestamp - previousTimestamp);
        builder.ensureMutable();
        ((SignalMessage) builder.instance).setPreviousTimestamp(previousTimestamp);
      }
    }
  }
}
