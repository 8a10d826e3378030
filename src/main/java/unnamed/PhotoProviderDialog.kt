package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.alreno.aruler.R
import com.alreno.aruler.presentation.camera.CameraCaptureActivity
import com.alreno.aruler.presentation.photomeasure.manualplan.ManualPlanActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File

/**
 * The photo source: the in-app camera (after the CAMERA permission) or the gallery. The chosen
 * photo is copied into the app and its path handed to onSelect; null when it can't be read.
 */
@Composable
fun PhotoProviderDialog(onSelect: (String?) -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) onSelect(PhotoProviderSheet.copy(context, uri)) else onDismiss()
    }
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.getStringArrayListExtra("com.alreno.aruler.presentation.camera.extra.RESULT_URIS")?.firstOrNull()
        if (result.resultCode == Activity.RESULT_OK && uri != null) onSelect(PhotoProviderSheet.copy(context, Uri.parse(uri))) else onDismiss()
    }
    val cameraIntent = Intent(context, CameraCaptureActivity::class.java).putExtra("com.alreno.aruler.presentation.camera.extra.PHOTO_COUNT", 1)
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) camera.launch(cameraIntent) else onDismiss()
    }
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.photo_source_camera), Modifier.fillMaxWidth().clickable {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) camera.launch(cameraIntent)
            else permission.launch(Manifest.permission.CAMERA)
        }.padding(16.dp))
        Text(stringResource(R.string.photo_source_gallery), Modifier.fillMaxWidth().clickable { gallery.launch("image/*") }.padding(16.dp))
    }
}

/** The bottom sheet that holds PhotoProviderDialog. */
object PhotoProviderSheet {
    fun show(activity: ComponentActivity, onSelect: (String?) -> Unit): BottomSheetDialog {
        val sheet = BottomSheetDialog(activity)
        sheet.setContentView(ComposeView(activity).apply {
            setContent { PhotoProviderDialog({ sheet.dismiss(); onSelect(it) }, sheet::dismiss) }
        })
        sheet.show()
        return sheet
    }

    /**
     * The home menu's manual plan: the sheet, then the manual plan on the photo with the project
     * folder (null: the Recent folder). The result comes back with request code 99.
     */
    fun showForManualPlan(activity: ComponentActivity, projectPath: String?) = show(activity) { path ->
        // A null path launches nothing.
        if (path != null) {
            val intent = Intent(activity, ManualPlanActivity::class.java)
            intent.putExtra("image_path", path)
            intent.putExtra("project_path", projectPath)
            activity.startActivityForResult(intent, 99)
        }
    }

    /** The photo copied into the app's photo folder; null when it can't be read. */
    fun copy(context: Context, uri: Uri): String? = runCatching {
        val file = File(context.filesDir, "photos/photo_${System.currentTimeMillis()}.jpg")
        file.parentFile!!.mkdirs()
        context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.absolutePath
    }.getOrNull()
}
