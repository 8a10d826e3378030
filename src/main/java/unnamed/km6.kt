/*
 * gl5 subclass implementing lo4 whose c() returns itself and isActive() always reports true.
 */
package unnamed

class km6 : gl5(), lo4 {
    override fun c(): km6 = this
    override fun isActive(): Boolean = true
}
