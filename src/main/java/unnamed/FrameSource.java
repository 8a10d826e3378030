package unnamed;

/** A source of depth frames; Callback is what the AR screen registers with one. */
public final class FrameSource {
    public interface Callback {
    }
}
