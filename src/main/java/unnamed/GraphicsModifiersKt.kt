package unnamed

@JvmField
var cachedState: CachedState? = null

/**
 * Adds the element built from [k] to this modifier.
 */
fun Modifier.drawWith(k: Func1<in DrawScope, UnitObject>): Modifier = this.then(
    DrawWithContentElement(k)
)

/**
 * Adds a graphics layer. Each set bit of [defaults] replaces the matching value with its default.
 *
 * @param scaleX The horizontal scale factor for the drawing.
 * @param scaleY The vertical scale factor for the drawing.
 * @param alpha The opacity of the drawing.
 * @param shape The shape of the layer.
 */
fun Modifier.scale(
    scaleX: Float,
    scaleY: Float,
    alpha: Float,
    translationX: Float,
    shape: Shape,
    defaults: Int
): Modifier {
    // Bits: 1 scaleX, 2 scaleY, 4 alpha, 0x20 translationX, 0x800 shape. The defaults are 1, 1, 1,
    // 0 and a rectangle. For example, defaults 5 resets scaleX and alpha but keeps the given
    // scaleY.
    val resolvedScaleX = if ((defaults and 1) != 0) 1.0f else scaleX
    val resolvedScaleY = if ((defaults and 2) != 0) 1.0f else scaleY
    val resolvedAlpha = if ((defaults and 4) != 0) 1.0f else alpha
    val resolvedTranslationX = if ((defaults and 0x20) != 0) 0.0f else translationX
    val transformOrigin = TransformOrigin.Center
    val resolvedShape = if ((defaults and 0x800) != 0) Shapes.Rectangle else shape
    val ambientShadowColor = ShadowDefaults.DefaultColor
    val spotShadowColor = ambientShadowColor
    // Rotation is always 0 and clip always false. The origin is the center, and both shadow colors
    // use the default.
    return this.then(
        GraphicsLayerElement(
            resolvedScaleX,
            resolvedScaleY,
            resolvedAlpha,
            resolvedTranslationX,
            0.0f,
            transformOrigin,
            resolvedShape,
            false,
            ambientShadowColor,
            spotShadowColor
        )
    )
}

/**
 * Adds a mirrored, tilted graphics layer. Each set bit of [defaults] replaces the matching
 * value with its default.
 */
fun Modifier.rotate(
    degrees: Float,
    pivot: Shape,
    defaults: Int
): Modifier {
    // Unless bit 1 is set, scaleX is -1, which mirrors the drawing horizontally. Bit 4 replaces
    // the value from degrees with 1, and bit 0x100 drops the -15 rotation to 0.
    val scaleX = if ((defaults and 1) != 0) 1.0f else -1.0f
    val alpha = if ((defaults and 4) != 0) 1.0f else degrees
    val rotationZ = if ((defaults and 0x100) != 0) 0.0f else -15.0f
    val transformOrigin = TransformOrigin.Center
    val shape = if ((defaults and 0x800) != 0) Shapes.Rectangle else pivot
    // Clipping is on unless bit 0x1000 is set.
    val clip = (defaults and 0x1000) == 0
    val ambientShadowColor = ShadowDefaults.DefaultColor
    val spotShadowColor = ambientShadowColor
    return this.then(
        GraphicsLayerElement(
            scaleX,
            1.0f,
            alpha,
            0.0f,
            rotationZ,
            transformOrigin,
            shape,
            clip,
            ambientShadowColor,
            spotShadowColor
        )
    )
}
