/*
 * Holds two static helpers for building error and range text, while cancel does nothing and invoke
 * only casts its argument to PlaybackObserver.
 */
package unnamed;

public final class NoOpCallback2 implements Cancellable, ListenerList.Event {
    public static void throwUnknownField(int i) {
        throw new FieldIndexException(TextUtil.concat(i, "An unknown field for index "));
    }


    /**
     * Example: appendRange(2, 5, "[", "..", sb) appends "[2..5".
     */
    public static void appendRange(int i, int i2, String str, String str2, StringBuilder sb) {
        sb.append(str);
        sb.append(i);
        sb.append(str2);
        sb.append(i2);
    }


    @Override
    public void cancel() {

    }

    @Override
    public void invoke(Object ignore) {
        PlaybackObserver ignored = (PlaybackObserver) ignore;

    }
}
