/*
 * Runs the photo ruler's screens in one NavHost: instructions, reference selection and the
 * measuring editor. The start route is "instructions/true" until the instructions have been
 * dismissed, and "selection" after that. The selection screen gets the intent's image path; its
 * NavigateToEditor event is passed to PhotoRulerShareAction together with the nav controller, the
 * chosen reference object and its display name. The editor route's project-path argument defaults
 * to the intent's project path, and back from the editor pops the back stack.
 */
package com.alreno.aruler.presentation.photomeasure.referencescene

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.alreno.aruler.presentation.LocalizedComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import unnamed.MeasureScreen
import unnamed.PhotoRulerShareAction
import unnamed.PhotorulerInstructionsScreen
import unnamed.PhotorulerInstructionsViewModel
import unnamed.ReferenceEditorScreen
import unnamed.SelectionViewModel

/** The photo ruler's routes. */
sealed class ScreenRoute {
    data object EditorRoute : ScreenRoute()
}

/**
 * Measuring on a photo with a reference object: the instructions (once, unless "don't show again"),
 * the reference selection, then the editor. The opener passes the photo as "image_path" and the
 * archive folder as "project_path".
 */
@AndroidEntryPoint(LocalizedComponentActivity::class)
class PhotorulerActivity : Hilt_PhotorulerActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
        const val KEY_IMAGE_PATH = "image_path"
        const val KEY_PROJECT_PATH = "project_path"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imagePath = intent.getStringExtra(KEY_IMAGE_PATH) ?: ""

        setContent {
            val navController = rememberNavController()
            // This only picks the start destination; the selection's info button can still open
            // the instructions later as "instructions/false".
            val showInstructions = !PhotorulerInstructionsViewModel.isDismissed(this)
            NavHost(navController, startDestination = if (showInstructions) "instructions/true" else "selection") {
                composable("instructions/{bool}", listOf(navArgument("bool") { type = NavType.BoolType })) {
                    // With no earlier entry, popUpTo with inclusive = true removes the
                    // instructions from the back stack, so back from the selection does not return
                    // to them.
                    PhotorulerInstructionsScreen(onExit = {
                        // From the selection's info button back there; at the start on to the selection.
                        if (navController.previousBackStackEntry != null) navController.popBackStack()
                        else navController.navigate("selection") { popUpTo("instructions/{bool}") { inclusive = true } }
                    })
                }
                composable("selection") {
                    // hiltViewModel scopes the view model to this back-stack entry. imagePath is
                    // assigned on each recomposition, always to the same intent value.
                    val viewModel: SelectionViewModel = hiltViewModel()
                    viewModel.imagePath = imagePath
                    ReferenceEditorScreen(
                        onEvent = { event ->
                            if (event is SelectionViewModel.SelectionEvent.NavigateToEditor) {
                                // The reference object's display name is looked up here and passed
                                // along with the object to PhotoRulerShareAction.
                                val name = viewModel.repository.displayName(event.referenceObject)
                                PhotoRulerShareAction(navController, event.imagePath).invoke(event.referenceObject, name)
                            }
                        },
                        onBackClick = { finish() },
                        onInfoClick = { navController.navigate("instructions/false") },
                        viewModel = viewModel,
                    )
                }
                // The only declared argument is project_path. Its default is the intent's
                // project_path extra, and nullable = true allows that default to be null when the
                // extra is absent.
                composable("editor/{id}/{name}/{suffix}", listOf(navArgument(KEY_PROJECT_PATH) {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = intent.getStringExtra(KEY_PROJECT_PATH)
                })) {
                    // Back from the editor pops the back stack to the entry below it, which is the
                    // selection when the editor was opened from there.
                    MeasureScreen(onBack = { navController.popBackStack() }, onColor = {})
                }
            }
        }
    }
}
