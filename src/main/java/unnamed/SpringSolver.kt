/*
 * Advances a damped spring toward target over elapsedMillis from a given value and velocity, using
 * the closed-form solution. The branch depends on dampingRatio. Above 1 uses two real
 * exponentials, exactly 1 uses the critically damped form, and below 1 uses a decaying sine and
 * cosine. The new value's Float bits go in the high 32 bits of the result and the velocity's bits
 * in the low 32 bits.
 */
package unnamed

import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

class SpringSolver {
    var target = 0.0f
    var frequency = 0.0
    var dampingRatio = 0.0f

    fun stepSpring(currentValue: Float, velocity: Float, elapsedMillis: Long): Long {
        val displacement = (currentValue - target).toDouble()
        val timeSeconds = elapsedMillis / 1000.0
        // The decay rate, minus damping ratio times frequency. Example: ratio 0.5 at frequency 10
        // gives -5.
        val velocityOffset = -dampingRatio.toDouble() * frequency
        val dampingSqr = dampingRatio.toDouble() * dampingRatio

        var newValue: Double
        var newVelocity: Double

        if (dampingRatio > 1.0f) {
            val precomputedBase = frequency * sqrt(dampingSqr - 1.0)
            val r1 = velocityOffset + precomputedBase
            val r2 = velocityOffset - precomputedBase
            val c2 = ((r2 * displacement) - velocity) / (r2 - r1)
            val c1 = displacement - c2

            newValue = (c1 * exp(r2 * timeSeconds)) + (c2 * exp(r1 * timeSeconds))
            newVelocity = (exp(r2 * timeSeconds) * (c1 * r2)) + (exp(r1 * timeSeconds) * (c2 * r1))
        } else if (dampingRatio == 1.0f) {
            val c2 = velocity + (frequency * displacement)
            // Together these give x(t) = (x0 + (v0 + frequency * x0) * t) * exp(-frequency * t).
            val c1 = displacement + (c2 * timeSeconds)
            val decayFactor = -frequency * timeSeconds
            val expDecay = exp(decayFactor)

            newValue = c1 * expDecay
            newVelocity = (c1 * expDecay * -frequency) + (c2 * expDecay)
        } else {
            // The damped frequency, frequency * sqrt(1 - ratio²). Example: ratio 0.5 at frequency
            // 10 gives about 8.66.
            val precomputedBase = sqrt(1.0 - dampingSqr) * frequency
            val sineCoefficient = (-velocityOffset * displacement + velocity) * (1.0 / precomputedBase)
            val angle = precomputedBase * timeSeconds
            val envelope = exp(timeSeconds * velocityOffset)

            newValue = (sin(angle) * sineCoefficient + cos(angle) * displacement) * envelope
            newVelocity = (cos(angle) * (precomputedBase * sineCoefficient) + sin(angle) * (-precomputedBase * displacement)) * envelope + velocityOffset * newValue
        }

        val floatValue = (newValue + target).toFloat()
        val floatVelocity = newVelocity.toFloat()
        return (floatValue.toRawBits().toLong() shl 32) or (floatVelocity.toRawBits().toLong() and 0xFFFFFFFFL)
    }
}
