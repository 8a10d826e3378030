/*
 * Holds the editing state of a custom reference object. setName and setUnit change customObject or
 * unit, then copy the results into the SelectionState kept in stateFlow. parseToMeters and
 * formatDistance convert between typed text in the current unit and meters. sideMode decides which
 * side applySelectedSide loads into the input fields.
 */
package unnamed

import androidx.lifecycle.ViewModel
import com.alreno.aruler.data.local.photoruler.ReferenceObjectRepository
import com.alreno.aruler.data.model.ReferenceObject2D
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.UUID
import javax.inject.Inject
import kotlin.math.abs

@HiltViewModel
class ReferenceObjectEditorViewModel @Inject constructor(val repository: ReferenceObjectRepository) : ViewModel() {


    companion object {

        /**
         * Valid only with a non-blank name and both sides above zero, so the initial object, with
         * zero sides and an empty name, fails.
         */
        fun isValid(customObject: ReferenceObject2D.Custom):Boolean{
            return customObject.name.isNotBlank() && customObject.sideLong > 0 && customObject.sideShort > 0
        }

    }


    // Events emitted through the shared flow
    sealed class Event {
        data class ObjectCreated(val name: String) : Event()
        data object OnObjectRemoved : Event()
        data object DismissRequested : Event()
        data object ChangesSaved : Event()
    }

    val eventChannel = MutableSharedFlow<Event>()

    enum class DimensionSide {UNSPECIFIED, SIDE_SHORT, SIDE_LONG}
    var sideMode = DimensionSide.UNSPECIFIED

    var customObject = ReferenceObject2D.Custom(UUID.randomUUID().toString(), 0f, 0f, "")
        get
    var changed = false
        get

    var unit = UnitFormat.UNSPECIFIED_UNIT
        private set

    val stateFlow = MutableStateFactory.create(
        SelectionState(unit, false, false, false, null, null, null, SideInputValue.Empty, SideInputValue.Empty)
    )
    val state get() = stateFlow.value

    // Drops the last typed character when the value is malformed or too large
    fun normalizeInput(input: String): String {
        // Separator matches become dots before validation, so the pattern and the parser see one
        // decimal form.
        val normalized = DimensionInputPatterns.separator.replace(input, ".")
        val invalid = normalized.isNotEmpty() && !DimensionInputPatterns.number.matches(normalized)
        val convertedValue: Float = parseToMeters(normalized)
        val exceedsMax = convertedValue > 3.000001f
        // A malformed value or one above about 3 meters loses its last character; with a
        // toMetersFraction of 1, "3.5" gives 3.5, which exceeds the limit, so "3." is returned.
        // Empty input always passes, because it parses to 0.
        if (invalid || exceedsMax) {
            return normalized.substring(0 until input.length - 1)
        }
        return normalized
    }

    fun setName(name: String){
        customObject = customObject.copy(name = name)
        updateState(state.copy(name = customObject.name, isValid = isValid(customObject)))
    }


    fun applySelectedSide(){

        // With no side selected the state stays as it is; otherwise the initial and current inputs
        // both come from the stored side via toMeters in the current unit.
        stateFlow.value = when (sideMode) {
            DimensionSide.SIDE_SHORT -> {
                state.copy(
                    initialSideInput = customObject.sideShort.toMeters(unit),
                    sideInput = customObject.sideShort.toMeters(unit)
                )
            }
            DimensionSide.SIDE_LONG -> {
                state.copy(
                    initialSideInput = customObject.sideLong.toMeters(unit),
                    sideInput = customObject.sideLong.toMeters(unit)
                )
            }
            else -> state
        }
    }

    fun parseToMeters(value: String): Float {
        val metersVal: Float? = try {
            if(value.isNumeric())
                value.toFloat()
            else null
        } catch (e: NumberFormatException) {
            null
        }
        // Non-numeric, unparsable, infinite or NaN text gives 0; otherwise the number is scaled,
        // e.g. 2 with a toMetersFraction of 0.01 gives 0.02.
        return if (metersVal != null && metersVal.isFinite()) (metersVal * unit.toMetersFraction) else 0f
    }

    fun formatDistance(distance: Float): String{
        val value = distance/unit.toMetersFraction
        if (unit.isImperial)
            return UnitFormat.format(value, unit)
        // Metric values within 0.001 of a whole number print as integers, e.g. 150.0004 gives
        // "150"; others get two decimals, e.g. 12.5 gives "12.50".
        return if(abs(value%1)<=0.001f) value.toInt().toString() else "%.2f".format(value)
    }

    fun refreshSideTexts(){
        // A zero side counts as unset, so its text becomes null instead of a formatted zero.
        val sl = if(customObject.sideLong == 0f) null else formatDistance(customObject.sideLong)
        val ss = if(customObject.sideShort == 0f) null else formatDistance(customObject.sideShort)
        updateState(state.copy(isValid = isValid(customObject), sideLong = sl, sideShort = ss))
    }

    fun setUnit(newUnit: UnitSystem){
        UnitFormat.checkUnit(newUnit)

        // The unit is stored first so that applySelectedSide and refreshSideTexts convert with the
        // new unit; each step reads the latest state, so the updates chain.
        unit = newUnit
        updateState(state.copy(unit = unit))
        applySelectedSide()

        refreshSideTexts()
    }

    fun updateState(newState: SelectionState){
        stateFlow.value = newState
    }
}
