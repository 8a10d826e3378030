/*
 * Instruction variant with a back icon that logs its close under "settings" and finishes.
 */
package com.alreno.aruler.instruction

class ManualActivity : BaseInstructionActivity() {
    override fun useBackIcon(): Boolean = true

    override fun closeInstruction() {
        reportWatchClose("settings")
        finish()
    }
}
