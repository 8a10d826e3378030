/*
 * Every callback overridden here has an empty body, so close, data, status, error and reset events
 * are accepted and ignored.
 */
package unnamed;

public final class NoOpCallback extends DataCallbackStub {
    @Override
    public final void onClosed() {
    }

    @Override
    public final void onDataItem(DataHandle dataHandle, String dataMapKey) {
    }

    @Override
    public final void onStatus(int statusCode) {
    }

    @Override
    public final void onError(int statusCode) {
    }

    @Override
    public final void onData(byte[] bytes) {
    }
    @Override
    public final void onReset() {
    }
}
