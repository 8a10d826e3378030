/*
 * Transport contract: set a callback, open channels and flush, with shared default options.
 */
package unnamed;

public interface Transport {
    void setCallback(TransportCallback callback);

    Channel openChannel(int i1, int i2);

    void flush();

    public static TransportOptions DEFAULT_OPTIONS = new TransportOptions();
}
