/*
 * Implements the WebView ProfileStore by forwarding each call to a boundary interface object, but
 * only after WebViewFeatures.MULTI_PROFILE reports support; otherwise each method throws the
 * exception from WebViewFeatures.unsupportedOperation. Profiles come back across the boundary as
 * InvocationHandlers and are wrapped first in a ProfileBoundaryInterface proxy and then in a
 * WebViewProfileAdapter.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.webkit.ProfileStore;

import java.lang.reflect.InvocationHandler;
import java.util.List;

import org.chromium.support_lib_boundary.ProfileBoundaryInterface;
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;

public final class ProfileStoreAdapter implements ProfileStore {
    @NonNull public final ProfileStoreBoundaryInterface mBoundaryInterface;

    public ProfileStoreAdapter(
            @NonNull ProfileStoreBoundaryInterface boundaryInterface) {
        this.mBoundaryInterface = boundaryInterface;
    }

    @Override
    @NonNull
    public List<String> getAllProfileNames() {
        // The feature check comes before any use of mBoundaryInterface, so an unsupported WebView
        // fails at once with the same exception in all four methods.
        if (!WebViewFeatures.MULTI_PROFILE.isSupported()) {
            throw WebViewFeatures.unsupportedOperation();
        }
        return mBoundaryInterface.getAllProfileNames();
    }

    @Override
    @Nullable
    public WebViewProfile getProfile(@NonNull String profileName) {
        if (!WebViewFeatures.MULTI_PROFILE.isSupported()) {
            throw WebViewFeatures.unsupportedOperation();
        }
        InvocationHandler handler =
                mBoundaryInterface.getProfile(profileName);
        // A null handler is passed back as null rather than wrapped, unlike getOrCreateProfile,
        // which wraps its result without a check.
        if (handler != null) {
            return new WebViewProfileAdapter(
                    ProxyFactory.newProxy(
                            ProfileBoundaryInterface.class, handler));
        }
        return null;
    }

    @Override
    public boolean deleteProfile(@NonNull String profileName) {
        if (!WebViewFeatures.MULTI_PROFILE.isSupported()) {
            throw WebViewFeatures.unsupportedOperation();
        }
        return mBoundaryInterface.deleteProfile(profileName);
    }

    @Override
    @NonNull
    public WebViewProfile getOrCreateProfile(@NonNull String profileName) {
        if (!WebViewFeatures.MULTI_PROFILE.isSupported()) {
            throw WebViewFeatures.unsupportedOperation();
        }
        // Each call builds a new proxy and adapter around the handler returned.
        return new WebViewProfileAdapter(
                ProxyFactory.newProxy(
                        ProfileBoundaryInterface.class,
                        mBoundaryInterface.getOrCreateProfile(profileName)));
    }

    public static ProfileStoreAdapter instance;
}
