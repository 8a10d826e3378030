/*
 * Shows a screen of length units and gives each unit's text view a click listener. Each listener
 * is built from this activity and the one UnitSystem value that belongs to that view.
 */
package com.alreno.aruler

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.alreno.aruler.databinding.SelectUnitsActivityBinding
import com.alreno.aruler.help_activities.FullScreenActivity
import unnamed.UnitClickListener
import unnamed.UnitSystem

class SelectUnitsActivity : FullScreenActivity() {

    /**
     * The listener gets the activity as well as the unit, so one listener class can serve all six
     * rows.
     */
    fun setUnitClickListener(textView: TextView, selectedUnit: UnitSystem) {
        textView.setOnClickListener(UnitClickListener(this, selectedUnit))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding =
            SelectUnitsActivityBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        setUnitClickListener(binding.centimeters, UnitSystem.CENTIMETERS)
        setUnitClickListener(binding.millimeters, UnitSystem.MILLIMETERS)
        setUnitClickListener(binding.meters, UnitSystem.METERS)
        setUnitClickListener(binding.inches, UnitSystem.INCHES)
        setUnitClickListener(binding.feet, UnitSystem.FOOT)
        setUnitClickListener(binding.yard, UnitSystem.YARD)
        // Runs only after the layout is set and every listener is attached.
        logEvent("SelectUnitsActivity_onCreate")
    }
}
