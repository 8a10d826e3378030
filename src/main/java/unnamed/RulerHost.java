package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alreno.aruler.R;
import com.alreno.aruler.ar.ARulerMainUIActivity;

/**
 * The AR screen's tool list: shows the catalog, marks the current tool, and on a tap selects a
 * free tool or asks to unlock a locked one (the paywall).
 */
public final class RulerHost implements ToolAdapter.ClickListener {
    public final ARulerMainUIActivity activity;
    public final ToolSelectionModel viewModel;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RecyclerView recyclerView;
    public final View toolbarView;
    public final ToolAdapter adapter = new ToolAdapter(ToolShape.CIRCLE_BIG);
    public ToolCatalog catalog;

    public RulerHost(ARulerMainUIActivity activity, RulerType type, ToolSelectionModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
        recyclerView = activity.findViewById(R.id.tools_recycler_view);
        toolbarView = activity.findViewById(R.id.bottomLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter.clickListener = this;
        recyclerView.setAdapter(adapter);
        selectType(type);
    }

    /** Rebuilds the entries with type marked as the current tool. */
    public final void selectType(RulerType type) {
        catalog = new ToolCatalog(type);
        adapter.isUnlocked = BuildFlags.getAllToolsUnlocked();
        adapter.items.clear();
        adapter.items.addAll(catalog.items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onClick(Event item) {
        if (item == null || item.type == null) return;
        RulerType type = item.type;
        if (activity.shouldLockTool(type, type.isToolLocked())) {
            requestUnlock(item, new UnlockToolCallback(activity, 0), new SelectLockedToolCallback(0, activity, type));
            return;
        }
        activity.collapseBottomSheet();
        if (type.isAutodetectTool()) {
            new AutoDetectModeChange(2, this, RulerHost.class, "onAutoDetectModeChange", "", 0).invoke(type, false);
            return;
        }
        activity.setToolType(type);
        activity.changeTool(type);
    }

    /**
     * A locked tool opens the paywall. onClosed runs when the screen comes back; the tool is
     * selected (onUnlocked) only if the purchase state now unlocks it.
     */
    public final void requestUnlock(Event item, Runnable onClosed, Runnable onUnlocked) {
        AnalyticsLogger.logEvent(null, "locked_tool_click");
        activity.startActivity(UnlockIntents.create(activity, "AR_TOOL_" + item.type.name()));
        handler.post(() -> {
            if (!item.type.isToolLocked()) {
                onUnlocked.run();
            } else {
                onClosed.run();
            }
        });
    }
}
