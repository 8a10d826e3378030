/*
 * ProviderBase extended with access to its configuration and callbacks.
 */
package unnamed;

public interface ServiceProvider3 extends ProviderBase {
    ProviderConfig getConfig();

    ProviderCallbacks getCallbacks();
}
