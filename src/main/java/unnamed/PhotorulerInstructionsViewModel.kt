/*
 * Drives the photo ruler's three instruction pages through one StateFlow. Next and Back move
 * currentPage between 0 and the last index, and each passes a page index to the base class's
 * requestNextPage. The don't-show-again choice is read from and written to the photoruler
 * SharedPreferences.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import com.alreno.aruler.R
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject

/** One page of the photo ruler's instructions. */
data class Instruction(val imageId: Int, val titleId: Int, val textId: Int)

/** The photo ruler's instructions; the route's "bool" tells whether "don't show again" is offered. */
@HiltViewModel
class PhotorulerInstructionsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    @ApplicationContext private val context: Context,
) : PagedContentViewModel<Instruction>() {

    /**
     * showDontShowAgainOption comes from the route, and dontShowAgain comes from the stored
     * preference at creation.
     */
    data class State(val pages: List<Instruction>, val currentPage: Int, val showDontShowAgainOption: Boolean, val dontShowAgain: Boolean)

    override val pages = listOf(
        Instruction(R.drawable.ic_photoruler_instruction_photo, R.string.photoruler_instruction_photo_title, R.string.photoruler_instruction_photo_text),
        Instruction(R.drawable.ic_photoruler_instruction_reference, R.string.photoruler_instruction_reference_title, R.string.photoruler_instruction_reference_text),
        Instruction(R.drawable.ic_photoruler_instruction_measure, R.string.photoruler_instruction_measure_title, R.string.photoruler_instruction_measure_text),
    )

    private val mutableState = MutableStateFlow(
        State(pages, 0, savedStateHandle.get<Boolean>("bool") ?: false, isDismissed(context))
    )
    val state: StateFlow<State> = mutableState

    fun onNextClick() {
        val page = mutableState.value.currentPage
        // On the last page the index stays put, but requestNextPage still gets it.
        if (page < pages.lastIndex) mutableState.value = mutableState.value.copy(currentPage = page + 1)
        requestNextPage(page)
    }

    fun onBackClick() {
        // Clamped at 0, so on the first page requestNextPage receives -1.
        val page = (mutableState.value.currentPage - 1).coerceAtLeast(0)
        mutableState.value = mutableState.value.copy(currentPage = page)
        // Page n-1 asked as the page after n-2.
        requestNextPage(page - 1)
    }

    fun onDontShowAgainChange(checked: Boolean) {
        mutableState.value = mutableState.value.copy(dontShowAgain = checked)
        // The state updates first, so the box shows the tick at once, while apply writes the
        // preference asynchronously.
        prefs(context).edit().putBoolean(KEY_DONT_SHOW_AGAIN, checked).apply()
    }

    companion object {
        private const val KEY_DONT_SHOW_AGAIN = "photoruler_instructions_dont_show_again"

        private fun prefs(context: Context) = context.getSharedPreferences("photoruler", Context.MODE_PRIVATE)

        /** True once the user ticked "don't show again". */
        fun isDismissed(context: Context) = prefs(context).getBoolean(KEY_DONT_SHOW_AGAIN, false)
    }
}
