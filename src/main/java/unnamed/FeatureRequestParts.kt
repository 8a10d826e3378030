/*
 * Pieces of the feature request dialog. FeatureRequestBinding inflates the layout and looks up its
 * views. Checking a topic chip (through ChipCheckedListener and FeatureChipCallback) or typing
 * text (through RequestTextWatcher) hides the empty-request hint. FeatureRequestSubmitCallback
 * tells the owner that the request was sent, at most once per callback. ListConcat joins items
 * into one string.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.alreno.aruler.R
import com.alreno.aruler.archive_custom.activities.ArchiveActivity
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/** Holds the feature request dialog; told once the request went to the mail app. */
interface FeatureRequestOwner {
    fun onRequestSent()
}

/** The feature request dialog's views. */
class FeatureRequestBinding(@JvmField val root: View) {
    /**
     * All lookups run at construction. A layout lacking any of these ids makes the assignment to
     * the non-null property throw.
     */
    @JvmField val defaultPanel: View = root.findViewById(R.id.default_panel)
    @JvmField val requestPanel: View = root.findViewById(R.id.request_panel)
    @JvmField val extraPanel: View = root.findViewById(R.id.extra_panel)
    @JvmField val requestButton: View = root.findViewById(R.id.request_btn)
    @JvmField val featureChips: ChipGroup = root.findViewById(R.id.feature_chips)
    @JvmField val requestInput: EditText = root.findViewById(R.id.request_input)
    @JvmField val emptyHint: View = root.findViewById(R.id.empty_hint)
    @JvmField val submitButton: TextView = root.findViewById(R.id.submit_btn)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FeatureRequestBinding = FeatureRequestBinding(inflater.inflate(R.layout.dialog_feature_request, null))
    }
}

object FeatureRequest {
    @JvmField val analytics = AnalyticsLogger
    @JvmField val chipStrokeWidth = 2f
}

/** A chosen topic hides the empty-request hint. */
class FeatureChipCallback(private val binding: FeatureRequestBinding, private val kind: Int) {
    fun onChipChecked(chip: Chip, checked: Boolean) {
        // Unchecking a chip does not bring the hint back.
        if (checked) binding.emptyHint.visibility = View.GONE
    }
}

class ChipCheckedListener(private val listener: FeatureChipCallback, private val chip: Chip) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) = listener.onChipChecked(chip, checked)
}

/** Typed text hides the empty-request hint. */
class RequestTextWatcher(private val binding: FeatureRequestBinding) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable) {
        // Clearing the text later leaves the hint hidden, because nothing here shows it again.
        if (s.isNotEmpty()) binding.emptyHint.visibility = View.GONE
    }
}

/** Back from the mail app: the owner is told, once. */
class FeatureRequestSubmitCallback(private val owner: FeatureRequestOwner, private val binding: FeatureRequestBinding, private val activity: ArchiveActivity) : Action2 {
    private var done = false

    override fun run() {
        // Later runs return early, so onRequestSent is called at most once per callback instance.
        if (done) return
        done = true
        owner.onRequestSent()
    }
}

object ListConcat {
    /** Joins the items' names with ", " (the defaults, mask 63). */
    @JvmStatic
    fun join(items: Iterable<*>, separator: CharSequence?, prefix: CharSequence?, postfix: CharSequence?, truncated: CharSequence?, mask: Int): String =
        items.joinToString(separator ?: ", ", prefix ?: "", postfix ?: "", -1, truncated ?: "...")
}

/** No event parameters. */
object EmptyParams
