/*
 * Builds a feature request from a dialog when its button is clicked. Checked chips become feature
 * categories, the free-text input is added, and an email draft is opened with both as its body. If
 * neither part has content, only the empty hint is shown. Otherwise a submit callback is queued on
 * the activity, an analytics event is logged, and then the mail intent is started.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.alreno.aruler.archive_custom.activities.ArchiveActivity;

import java.util.ArrayList;

public final class FeatureRequestClickListener2 implements View.OnClickListener {
    public final FeatureRequestBinding binding;
    public final ArchiveActivity activity;
    public final FeatureRequestOwner owner;

    public FeatureRequestClickListener2(FeatureRequestOwner featureRequestOwner, FeatureRequestBinding featureRequestDialogBinding, ArchiveActivity archiveActivity) {
        this.binding = featureRequestDialogBinding;
        this.activity = archiveActivity;
        this.owner = featureRequestOwner;
    }

    @Override
    public final void onClick(View view) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        FeatureRequestBinding featureRequestBinding = this.binding;
        String obj = featureRequestBinding.requestInput.getText().toString();
        ArrayList arrayList = new ArrayList();
        // Each checked chip id is matched to the first category with an equal key, and ids with no
        // match are dropped.
        for (Integer chipId : featureRequestBinding.featureChips.getCheckedChipIds()) {
            int key = chipId;
            FeatureCategory fromKey = null;
            for (FeatureCategory category : FeatureCategory.getEntries()) {
                if (category.getKey() == key) {
                    fromKey = category;
                    break;
                }
            }
            if (fromKey != null) {
                arrayList.add(fromKey);
            }
        }
        if (!arrayList.isEmpty()) {
            spannableStringBuilder.append("---------- improvements ----------").append('\n').append(ListConcat.join(arrayList, null, null, null, null, 63)).append('\n');
        }
        if (obj.length() > 0) {
            spannableStringBuilder.append("---------- request ----------").append('\n').append(obj).append('\n');
        }
        // The builder is empty only when no category matched and the text is empty. The value 0
        // makes the hint visible.
        if (spannableStringBuilder.length() == 0) {
            featureRequestBinding.emptyHint.setVisibility(0);
            return;
        }
        ArchiveActivity archiveActivity = this.activity;
        // Queued on the activity's resume callback list before the mail app is started.
        FeatureRequestSubmitCallback featureRequestSubmitCallback = new FeatureRequestSubmitCallback(this.owner, featureRequestBinding, archiveActivity);
        archiveActivity.resumeCallbacks.add(featureRequestSubmitCallback);
        Bundle bundle = new Bundle();
        bundle.putString("selected_features", ListConcat.join(arrayList, null, null, null, null, 63));
        // The event records only whether free text was given, not the text itself.
        bundle.putString("message", obj.length() > 0 ? "yes" : "no");
        AnalyticsLogger.logEvent(bundle, "feature_request_submit");
        String spannableStringBuilder2 = spannableStringBuilder.toString();
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:feature_request@company.example?subject=ARuler feature request&body=" + Uri.encode(spannableStringBuilder2)));
        // When no installed app handles the mailto intent, nothing is started, although the
        // callback and the analytics event were already recorded.
        if (intent.resolveActivity(archiveActivity.getPackageManager()) != null) {
            archiveActivity.startActivity(intent);
        }
    }
}
