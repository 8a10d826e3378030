/*
 * Holds the six unit choices of select_units_activity. inflate builds the layout with no parent,
 * and the constructor finds each TextView by id once, so all fields are set when inflate returns.
 */
package com.alreno.aruler.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alreno.aruler.R

/** The views of layout select_units_activity. */
class SelectUnitsActivityBinding private constructor(val root: View) {
    val centimeters: TextView = root.findViewById(R.id.centimeters)
    val millimeters: TextView = root.findViewById(R.id.millimeters)
    val meters: TextView = root.findViewById(R.id.meters)
    val inches: TextView = root.findViewById(R.id.inches)
    val feet: TextView = root.findViewById(R.id.feet)
    val yard: TextView = root.findViewById(R.id.yard)

    companion object {
        // With @JvmStatic, Java callers can use SelectUnitsActivityBinding.inflate without going
        // through Companion.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            SelectUnitsActivityBinding(inflater.inflate(R.layout.select_units_activity, null, false))
    }
}
