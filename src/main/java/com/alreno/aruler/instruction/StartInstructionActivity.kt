/*
 * Instruction variant with a close icon; closing logs under "app_start", opens ArchiveActivity and
 * ends this activity and those beneath it with the same affinity.
 */
package com.alreno.aruler.instruction

import android.content.Intent
import com.alreno.aruler.archive_custom.activities.ArchiveActivity

class StartInstructionActivity : BaseInstructionActivity() {
    override fun useBackIcon(): Boolean = false

    override fun closeInstruction() {
        reportWatchClose("app_start")
        startActivity(Intent(this, ArchiveActivity::class.java))
        finishAffinity()
    }
}
