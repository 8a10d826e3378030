/*
 * Supplies the colors, shapes and typography that themed content reads.
 */
package unnamed

interface ThemeProvider {
    fun getColors(): ThemeColors
    fun getShapes(): ThemeShapes
    fun getTypography(): ThemeTypography
}
