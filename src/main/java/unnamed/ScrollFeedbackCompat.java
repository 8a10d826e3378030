/*
 * Chooses a scroll feedback implementation for a NestedScrollView once, at construction. On API 35
 * (VANILLA_ICE_CREAM) and later, calls are forwarded to the platform ScrollFeedbackProvider; on
 * earlier versions they are ignored. Callers reach either one through the provider field's
 * ScrollFeedbackListener interface, so they need no version checks of their own.
 */
package unnamed;

import android.os.Build;
import android.view.ScrollFeedbackProvider;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;

public final class ScrollFeedbackCompat {
    @NonNull
    public final ScrollFeedbackListener provider;

    /**
     * Mirrors the two ScrollFeedbackProvider callbacks with the same argument order, so the API 35
     * class can pass each call straight through.
     */
    public interface ScrollFeedbackListener {
        void onScrollLimit(int x, int y,
                           int largestIndex,
                           boolean fromTouch);

        void onScrollProgress(int x, int y,
                              int largestIndex,
                              int scrollPosition);
    }

    public static final class NoOpScrollFeedback
            implements ScrollFeedbackListener {
        @Override
        public final void onScrollLimit(int x, int y,
                                        int largestIndex,
                                        boolean fromTouch) {
            // Do nothing on unsupported versions
        }

        @Override
        public final void onScrollProgress(int x, int y,
                                           int largestIndex,
                                           int scrollPosition) {
            // Do nothing on unsupported versions
        }
    }

    /**
     * Built only after the SDK_INT check in the constructor passes; RequiresApi lets lint flag any
     * other use on older versions.
     */
    @RequiresApi(Build.VERSION_CODES.VANILLA_ICE_CREAM)
    public static final class Api35ScrollFeedback
            implements ScrollFeedbackListener {
        @NonNull
        public final ScrollFeedbackProvider mProvider;

        public Api35ScrollFeedback(@NonNull NestedScrollView view) {
            // The platform provider is bound to the given view at creation and kept for every
            // later call.
            mProvider = ScrollFeedbackProvider.createProvider(view);
        }

        @Override
        public final void onScrollLimit(int x, int y,
                                        int largestIndex,
                                        boolean fromTouch) {
            mProvider.onScrollLimit(x, y, largestIndex,
                    fromTouch);
        }

        @Override
        public final void onScrollProgress(int x, int y,
                                           int largestIndex,
                                           int scrollPosition) {
            mProvider.onScrollProgress(x, y, largestIndex,
                scrollPosition);
        }
    }

    public ScrollFeedbackCompat(@NonNull NestedScrollView view) {
        // The version is checked once, and provider is final, so the choice holds for the life of
        // this object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            this.provider = new Api35ScrollFeedback(view);
        } else {
            this.provider = new NoOpScrollFeedback();
        }
    }

}
