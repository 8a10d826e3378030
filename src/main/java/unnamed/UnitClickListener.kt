/*
 * A unit button's click saves and logs the choice, then replaces the unit screen with the start
 * instruction; finish() keeps back from returning to it.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alreno.aruler.SelectUnitsActivity
import com.alreno.aruler.instruction.StartInstructionActivity

/** Stores the chosen unit for every measurement label, then shows the start instruction. */
class UnitClickListener(private val activity: SelectUnitsActivity, private val unit: UnitSystem) : View.OnClickListener {
    override fun onClick(v: View) {
        // Stores the enum constant name, the form that UnitFormat.load parses with valueOf.
        BuildFlags.preferences.edit().putString(BuildFlags.UNIT_KEY, unit.name).apply()
        AnalyticsLogger.logEvent(Bundle().apply { putString("unit", unit.shortName) }, "units_selected")
        activity.startActivity(Intent(activity, StartInstructionActivity::class.java))
        activity.finish()
    }
}
