/*
 * Decides whether an overscroll edge effect should take over a fling, from an estimate of how far
 * that fling would travel.
 */
package unnamed

import android.os.Build
import android.widget.EdgeEffect

object EdgeEffectHelper {

    /**
     * Estimates the fling distance of [velocity] and lets [edgeEffect] absorb it when that
     * distance fits within the current stretch. Returns [velocity] in that case, else 0.
     */
    @JvmStatic
    fun absorb(edgeEffect: EdgeEffect, velocity: Float, sign: Float, density: Density): Float {
        val friction = FlingConstants.FRICTION
        // The estimate is distance = c·exp(rate/(rate−1)·ln(0.35·|velocity|/c)), where c is
        // FRICTION times this coefficient. The coefficient grows with density, so the same
        // velocity gives a different distance on screens of different density.
        val physicalCoeff = (density.density * 386.0878f * 160.0f * 0.84f).toDouble()
        val scaledVelocity = (Math.abs(velocity) * 0.35f).toDouble()
        val frictionCoeff = FlingConstants.FRICTION * physicalCoeff
        val deceleration = Math.log(scaledVelocity / frictionCoeff)
        val distance = (Math.exp(
            (FlingConstants.DECELERATION_RATE / FlingConstants.DECELERATION_MINUS_ONE) * deceleration
        ) * frictionCoeff).toFloat()
        val sdk = Build.VERSION.SDK_INT
        // From API 31 the bound is the effect's current stretch distance times sign. Earlier
        // versions use 0 as the bound, so only an estimate of at most 0 passes.
        if (distance <= (if (sdk >= 31) EdgeEffectApi31.getDistance(edgeEffect) else 0.0f) * sign) {
            val roundedVelocity = Rounding.roundToInt(velocity)
            // From API 31 onAbsorb is always called here.
            if (sdk >= 31) {
                edgeEffect.onAbsorb(roundedVelocity)
                return velocity
            }
            // Before API 31, onAbsorb is called only on a finished effect. velocity is still
            // returned as consumed either way.
            if (edgeEffect.isFinished) {
                edgeEffect.onAbsorb(roundedVelocity)
            }
            return velocity
        }
        return 0.0f
    }
}
