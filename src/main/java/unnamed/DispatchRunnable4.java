package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.search.SearchView;
import com.alreno.aruler.archive_custom.activities.ArchiveActivity;
import com.tenjin.android.store.TenjinDatasource;
import com.unity3d.ads.IUnityAdsTokenListener;
import com.unity3d.ads.UnityAds;

/**
 * One runnable shared by several call sites. actionId picks the action, and target must have the
 * type that case casts to.
 */
public final class DispatchRunnable4 implements Runnable {

    public final int actionId;
    public final Object target;

    public DispatchRunnable4(Object obj, int i) {
        this.actionId = i;
        this.target = obj;
    }

    public final void run() {
        switch (this.actionId) {
            case 0:
                ((ArchiveActivity) this.target).setItemsLoading(true);
                return;
            case 1:
                SearchView searchView = (SearchView) this.target;
                int i = SearchView.G;
                View view = searchView.k;
                if (view.requestFocus()) {
                    // 8 is AccessibilityEvent.TYPE_VIEW_FOCUSED, sent only when focus was granted.
                    view.sendAccessibilityEvent(8);
                }
                // When the flag is set and an insets controller exists, the keyboard is shown
                // through it and the method returns. Otherwise InputMethodManager is used.
                if (searchView.A) {
                    InsetsController controller = ViewInsetsCompat.getInsetsController(view);
                    if (controller != null) {
                        controller.impl.showIme();
                        return;
                    }
                }
                ((InputMethodManager) view.getContext().getSystemService(InputMethodManager.class)).showSoftInput(view, 1);
                return;
            case 2:
                TenjinDatasource.a((TenjinDatasource) this.target);
                return;
            // Every id other than 0 to 2 ends up here.
            default:
                UnityAds.b((IUnityAdsTokenListener) this.target);
                return;
        }
    }
}
