/*
 * Handles the share button by reading the share mode, context, project name, current document
 * model and preview bitmap from ShareDocumentDialog's static state, logging a click event, and
 * branching on document type. A plan opens a full-screen chooser offering PDF or JPG export. A
 * photo starts an image share intent, and a video starts a send intent for its MP4 through a
 * content URI. Any other type logs an error event. Branches that read an unset context or project
 * name throw.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.core.content.FileProvider;

import com.alreno.aruler.R;
import com.alreno.aruler.plan.PlanData;

import java.io.File;

public final class ShareDialogClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        ShareDocumentDialog.INSTANCE.getClass();
        ShareDocumentDialog.errorLogger.getClass();
        AnalyticsLogger.logEvent((String) null, "share_btn_click_doc_activity");
        DocumentDataModel.Type aVar = ShareDocumentDialog.shareMode;
        // Maps the type to a branch number, e.g. PHOTO → 2. A null or other type gives -1 and
        // reaches the unsupported-type event.
        int i = aVar == DocumentDataModel.Type.PLAN ? 1 : aVar == DocumentDataModel.Type.PHOTO ? 2 : aVar == DocumentDataModel.Type.VIDEO ? 3 : -1;
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    AnalyticsLogger.logEvent((String) null, "unsupported_file_type_error");
                    return;
                }
                DocumentDataModel currentDataModel = ShareDocumentDialog.currentDataModel;
                // With a current model the video is video.mp4 inside its folder; without one, the
                // temporary video path is used.
                String str = currentDataModel != null ? PathJoiner.join(new StringBuilder(), currentDataModel.folderPath, "video.mp4") : VideoFiles.tempVideoPath();
                String str2 = "context";
                Context context2 = ShareDocumentDialog.context;
                // A null context hits Kotlin's lateinit check, which throws
                // UninitializedPropertyAccessException naming the property, so the throw null is
                // never reached.
                if (context2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException(str2);
                    throw null;
                }
                Activity activity = context2 instanceof Activity ? (Activity) context2 : null;
                File file = new File(str);
                String projectName = ShareDocumentDialog.projectName;
                if (projectName == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("projectName");
                    throw null;
                }
                Intent p;
                // A missing video file leaves the intent null, so only an error is logged and
                // nothing is started.
                if (!file.exists()) {
                    p = null;
                } else {
                    // The authority must match a FileProvider declared for the app, or
                    // getUriForFile throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(activity, "com.alreno.aruler.provider", file);
                    p = new Intent();
                    p.setAction("android.intent.action.SEND");
                    p.setType("video/mp4");
                    p.putExtra("android.intent.extra.TEXT", projectName);
                    p.putExtra("android.intent.extra.STREAM", uri);
                    // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read
                    // the content URI.
                    p.addFlags(1);
                }
                if (p == null) {
                    Log.e("ShareDocumentDialog", "intentVideo == null");
                    return;
                }
                Context context3 = ShareDocumentDialog.context;
                if (context3 != null) {
                    context3.startActivity(p);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException(str2);
                    throw null;
                }
            }
            DocumentDataModel currentDataModel2 = ShareDocumentDialog.currentDataModel;
            String b = currentDataModel2 != null ? currentDataModel2.getImagePath() : AppStorage.tempImagePath;
            Context context4 = ShareDocumentDialog.context;
            if (context4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            // The context must be an Activity here. If imageShareIntent returns null, the click
            // ends without any message.
            Intent b2 = ShareIntents.imageShareIntent((Activity) context4, b, "ARuler Measurement");
            if (b2 != null) {
                Context context5 = ShareDocumentDialog.context;
                if (context5 != null) {
                    context5.startActivity(b2);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
            }
            return;
        }
        // Without a current model, the temporary image path is paired with plan data loaded from
        // the plan data file. Anything loaded that is not PlanData becomes null.
        DocumentDataModel dataModel = ShareDocumentDialog.currentDataModel;
        ValuePair pair;
        if (dataModel != null) {
            String path = dataModel.getPreviewPath();
            PlanData planData = dataModel.plan.getPlanData();
            pair = new ValuePair<>(path, planData);
        } else {
            String path = AppStorage.tempImagePath;
            Object stored = ObjectStore.load(PlanData.class, PlanFiles.planDataPath);
            PlanData data = stored instanceof PlanData ? (PlanData) stored : null;
            pair = new ValuePair<>(path, data);
        }
        String imagePath = (String) pair.first;
        PlanData planData = (PlanData) pair.second;
        Context context6 = ShareDocumentDialog.context;
        if (context6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        Activity activity = (Activity) context6;
        Bitmap bitmap = ShareDocumentDialog.previewBitmap;
        String projectName = ShareDocumentDialog.projectName;
        if (projectName == null) {
            Intrinsics.throwUninitializedPropertyAccessException("projectName");
            throw null;
        }
        // One state object is shared by the cancel listener and the dismiss listener.
        FormatDialogState state = new FormatDialogState();
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_format, null);
        FullscreenDialog dialog = new FullscreenDialog(activity, R.style.FloatingDialog_Fullscreen);
        dialog.setContentView(inflate);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
            window.setLayout(-1, -1);
        }
        dialog.setOnCancelListener(new FormatDialogCloseListener(state, dialog));
        dialog.setOnDismissListener(new FormatDialogCloseListener(state, dialog));
        inflate.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        inflate.findViewById(R.id.iv_pdf).setOnClickListener(new PdfFormatClickListener(activity, projectName, bitmap, planData));
        inflate.findViewById(R.id.iv_jpg).setOnClickListener(new JpgFormatClickListener(activity, imagePath, projectName));
        ShareDocumentDialog.fadeInBackground();
        Dialogs.show(dialog);
    }
}
