/*
 * Contract for a drawable layer. Letter-named methods read or write float and int properties,
 * alongside outline, position, clipping, matrix transform, drawing onto a Canvas and release.
 * Getters take no arguments, while setters take a single value.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Outline

interface GraphicsLayerApi {
    fun A(): Float
    fun B(value: Float)
    fun C(value: Float)
    fun setOutline(outline: Outline?)
    fun E(): Float
    /**
     * Read-only here; this interface declares no way to change clip.
     */
    val clip: Boolean
    fun G(value: Int)
    fun H(): Float
    fun I(): Int
    fun J(): Float
    fun K(): Float
    fun L(value: Int)
    fun M(): Float
    fun N(): Float
    fun release()
    fun draw(canvas: Canvas)
    fun c(): Int
    fun d(): Int
    fun e(value: Float)
    fun f(): Float
    fun g(): Int
    fun h(value: Float)
    fun i(value: Float)
    fun j(): Int
    fun k(value: Float)
    fun l(value: Float)
    fun m(value: Float)
    /**
     * Position is given as four edges rather than as an origin and size.
     */
    fun setPosition(left: Int, top: Int, right: Int, bottom: Int)
    fun o(value: Float)
    fun p(value: Float)
    fun q(): Float
    fun r(): Float
    fun s(value: Float)
    fun t(): Float
    fun u(): Float
    fun v(): Float
    fun w(): Int
    fun x(value: Float)
    fun transform(matrix: Matrix)
    fun z(value: Float)
}
