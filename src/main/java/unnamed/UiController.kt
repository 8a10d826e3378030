/*
 * Sends hn1 on N1, and each onEvent wrapped in gn1, through csh.d.
 */
package unnamed

public class UiController : n76.c(), eo8 {

    public var viewModel: fn1? = null

    override fun N1() {
        csh.d(this, n27.a, hn1())
    }

    override fun onEvent(uo: uo8) {
        csh.d(this, n27.a, gn1(uo))
        viewModel!!
    }
}
