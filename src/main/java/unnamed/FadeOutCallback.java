package unnamed;

/** Told when a fade-out has ended and its view is hidden. */
public interface FadeOutCallback {
    void onFadedOut();
}
