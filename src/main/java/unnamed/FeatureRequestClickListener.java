/*
 * Switches the feature-request screen to its request panel when clicked: it logs an analytics
 * event, shows the request panel, hides the default and extra panels, and adds one checkable chip
 * per feature category. The text field then gets a watcher, and the submit button gets its label
 * and a listener built from the same host, binding and activity.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.alreno.aruler.R;
import com.alreno.aruler.archive_custom.activities.ArchiveActivity;

public final class FeatureRequestClickListener implements View.OnClickListener {
    public final FeatureRequestBinding binding;
    public final ArchiveActivity activity;
    public final FeatureRequestOwner host;

    public FeatureRequestClickListener(FeatureRequestOwner host, FeatureRequestBinding binding, ArchiveActivity activity) {
        this.activity = activity;
        this.binding = binding;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsLogger analytics = FeatureRequest.analytics;
        AnalyticsLogger.logEvent(analytics, "feature_request_main_show");
        binding.requestPanel.setVisibility(View.VISIBLE);
        binding.defaultPanel.setVisibility(View.GONE);
        binding.extraPanel.setVisibility(View.GONE);
        // One callback instance serves all the chips; each chip's checked listener pairs it with
        // that chip.
        final FeatureChipCallback listener = new FeatureChipCallback(binding, 0);
        for (FeatureCategory category : FeatureCategory.getEntries()) {
            ViewGroup root = binding.featureChips;
            Chip chip = new Chip(activity, null, R.attr.FeatureChip);
            // The chip id is the category key, so a chip's id leads back to its category.
            chip.setId(category.getKey());
            chip.setText(category.getResId());
            chip.setChipStrokeWidth(FeatureRequest.chipStrokeWidth);
            chip.setOnCheckedChangeListener(new ChipCheckedListener(listener, chip));
            root.addView(chip);
        }
        binding.requestInput.addTextChangedListener(new RequestTextWatcher(binding));
        TextView sendView = binding.submitButton;
        sendView.setText(R.string.rate_submit);
        // The submit listener receives the same host, binding and activity this listener was built
        // with.
        sendView.setOnClickListener(new FeatureRequestClickListener2(host, binding, activity));
    }
}
