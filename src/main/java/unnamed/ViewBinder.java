/*
 * apply ignores its input and synchronously passes the owner's config, the target view and the
 * view data to zzcxx.a. It returns that value wrapped as an immediately completed pending result.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.internal.ads.zzcxx;

public final class ViewBinder implements ResultFunction {
    public final View targetView;
    public final BinderOwner owner;
    public final ViewData viewModel;

    public ViewBinder(
            BinderOwner owner,
            View targetView,
            ViewData viewModel) {
        this.owner = owner;
        this.targetView = targetView;
        this.viewModel = viewModel;
    }

    @Override
    public final PendingResult apply(Object input) {
        return PendingResults.immediate(zzcxx.a(owner.config, targetView, viewModel));
    }
}
