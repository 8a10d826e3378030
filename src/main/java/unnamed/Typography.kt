/*
 * Builds a fixed set of named text styles for the display, headline, title, body and label groups,
 * each in Large, Medium and Small sizes, plus a matching Emphasized set. Every style starts from
 * one shared default style and replaces the same five fields with values read from
 * TypographyTokens. The fields are letter spacing, font family, line height, font weight and font
 * size. All styles are computed once, when the object is first used, and are then read-only shared
 * values. Nothing is passed in, so the result depends only on FontTokens.defaultTextStyle and the
 * token values at that moment.
 */
package unnamed

/**
 * As a Kotlin object, this runs its property initializers once, in the order they are written, on
 * first access. Every later read returns those same stored values, so nothing is rebuilt per call.
 */
object Typography {
    /**
     * This must stay above every style that copies it, because property initializers run top to
     * bottom. If a style were declared before it, that style would read an uninitialized baseline.
     * The field is private, so callers reach the default only through the named styles.
     */
    private val baseline = FontTokens.defaultTextStyle
    /**
     * Every argument is named, so the order of the five fields in the call does not matter. Any
     * field of baseline that is not named in a copy call is left as copy takes it from baseline.
     * To change a field other than these five for one style, an argument must be added here.
     */
    val displayLarge = baseline.copy(
        letterSpacing = TypographyTokens.displayLargeLetterSpacing,
        fontFamily = TypographyTokens.displayLargeFont,
        lineHeight = TypographyTokens.displayLargeLineHeight,
        fontWeight = TypographyTokens.displayLargeWeight,
        fontSize = TypographyTokens.displayLargeSize
    )
    /**
     * Each style reads only its own group and size prefix from TypographyTokens, so changing one
     * token affects exactly one style. For example, displayMediumSize feeds displayMedium and
     * nothing else.
     */
    val displayMedium = baseline.copy(
        letterSpacing = TypographyTokens.displayMediumLetterSpacing,
        fontFamily = TypographyTokens.displayMediumFont,
        lineHeight = TypographyTokens.displayMediumLineHeight,
        fontWeight = TypographyTokens.displayMediumWeight,
        fontSize = TypographyTokens.displayMediumSize
    )
    /**
     * All five token arguments carry distinct names but may share types. A copy-paste slip, such
     * as passing displayLargeSize here, would still compile and silently give this style the wrong
     * size.
     */
    val displaySmall = baseline.copy(
        letterSpacing = TypographyTokens.displaySmallLetterSpacing,
        fontFamily = TypographyTokens.displaySmallFont,
        lineHeight = TypographyTokens.displaySmallLineHeight,
        fontWeight = TypographyTokens.displaySmallWeight,
        fontSize = TypographyTokens.displaySmallSize
    )
    /**
     * The headline group follows the same five-field pattern as the display group. Keeping the
     * fields identical across groups means a caller can swap one style for another and only the
     * token-driven values change.
     */
    val headlineLarge = baseline.copy(
        letterSpacing = TypographyTokens.headlineLargeLetterSpacing,
        fontFamily = TypographyTokens.headlineLargeFont,
        lineHeight = TypographyTokens.headlineLargeLineHeight,
        fontWeight = TypographyTokens.headlineLargeWeight,
        fontSize = TypographyTokens.headlineLargeSize
    )
    val headlineMedium = baseline.copy(
        letterSpacing = TypographyTokens.headlineMediumLetterSpacing,
        fontFamily = TypographyTokens.headlineMediumFont,
        lineHeight = TypographyTokens.headlineMediumLineHeight,
        fontWeight = TypographyTokens.headlineMediumWeight,
        fontSize = TypographyTokens.headlineMediumSize
    )
    /**
     * This is the last headline style. Its values come from the headlineSmall tokens alone, not
     * from headlineMedium or headlineLarge, so the sizes within a group are related only through
     * the token values.
     */
    val headlineSmall = baseline.copy(
        letterSpacing = TypographyTokens.headlineSmallLetterSpacing,
        fontFamily = TypographyTokens.headlineSmallFont,
        lineHeight = TypographyTokens.headlineSmallLineHeight,
        fontWeight = TypographyTokens.headlineSmallWeight,
        fontSize = TypographyTokens.headlineSmallSize
    )
    /**
     * The title group starts here. As with every style, it copies baseline directly rather than
     * another style, so editing one style never changes another.
     */
    val titleLarge = baseline.copy(
        letterSpacing = TypographyTokens.titleLargeLetterSpacing,
        fontFamily = TypographyTokens.titleLargeFont,
        lineHeight = TypographyTokens.titleLargeLineHeight,
        fontWeight = TypographyTokens.titleLargeWeight,
        fontSize = TypographyTokens.titleLargeSize
    )
    val titleMedium = baseline.copy(
        letterSpacing = TypographyTokens.titleMediumLetterSpacing,
        fontFamily = TypographyTokens.titleMediumFont,
        lineHeight = TypographyTokens.titleMediumLineHeight,
        fontWeight = TypographyTokens.titleMediumWeight,
        fontSize = TypographyTokens.titleMediumSize
    )
    val titleSmall = baseline.copy(
        letterSpacing = TypographyTokens.titleSmallLetterSpacing,
        fontFamily = TypographyTokens.titleSmallFont,
        lineHeight = TypographyTokens.titleSmallLineHeight,
        fontWeight = TypographyTokens.titleSmallWeight,
        fontSize = TypographyTokens.titleSmallSize
    )
    /**
     * The body group is built the same way. Line height and font size are set independently, so
     * the spacing between lines is whatever the two tokens give, with nothing here relating them.
     */
    val bodyLarge = baseline.copy(
        letterSpacing = TypographyTokens.bodyLargeLetterSpacing,
        fontFamily = TypographyTokens.bodyLargeFont,
        lineHeight = TypographyTokens.bodyLargeLineHeight,
        fontWeight = TypographyTokens.bodyLargeWeight,
        fontSize = TypographyTokens.bodyLargeSize
    )
    val bodyMedium = baseline.copy(
        letterSpacing = TypographyTokens.bodyMediumLetterSpacing,
        fontFamily = TypographyTokens.bodyMediumFont,
        lineHeight = TypographyTokens.bodyMediumLineHeight,
        fontWeight = TypographyTokens.bodyMediumWeight,
        fontSize = TypographyTokens.bodyMediumSize
    )
    val bodySmall = baseline.copy(
        letterSpacing = TypographyTokens.bodySmallLetterSpacing,
        fontFamily = TypographyTokens.bodySmallFont,
        lineHeight = TypographyTokens.bodySmallLineHeight,
        fontWeight = TypographyTokens.bodySmallWeight,
        fontSize = TypographyTokens.bodySmallSize
    )
    /**
     * The label group is the last of the base groups. Its weight, like every group's, comes from a
     * per-style token rather than from baseline.
     */
    val labelLarge = baseline.copy(
        letterSpacing = TypographyTokens.labelLargeLetterSpacing,
        fontFamily = TypographyTokens.labelLargeFont,
        lineHeight = TypographyTokens.labelLargeLineHeight,
        fontWeight = TypographyTokens.labelLargeWeight,
        fontSize = TypographyTokens.labelLargeSize
    )
    val labelMedium = baseline.copy(
        letterSpacing = TypographyTokens.labelMediumLetterSpacing,
        fontFamily = TypographyTokens.labelMediumFont,
        lineHeight = TypographyTokens.labelMediumLineHeight,
        fontWeight = TypographyTokens.labelMediumWeight,
        fontSize = TypographyTokens.labelMediumSize
    )
    /**
     * This ends the fifteen base styles, ordered display, headline, title, body and label, each
     * from Large down to Small.
     */
    val labelSmall = baseline.copy(
        letterSpacing = TypographyTokens.labelSmallLetterSpacing,
        fontFamily = TypographyTokens.labelSmallFont,
        lineHeight = TypographyTokens.labelSmallLineHeight,
        fontWeight = TypographyTokens.labelSmallWeight,
        fontSize = TypographyTokens.labelSmallSize
    )
    /**
     * The Emphasized set mirrors the base set name for name, but it still copies baseline, not the
     * matching base style. Any difference from displayLarge therefore comes only from the
     * displayLargeEmphasized tokens, and if those tokens equal the base ones the two styles match.
     */
    val displayLargeEmphasized = baseline.copy(
        letterSpacing = TypographyTokens.displayLargeEmphasizedLetterSpacing,
        fontFamily = TypographyTokens.displayLargeEmphasizedFont,
        lineHeight = TypographyTokens.displayLargeEmphasizedLineHeight,
        fontWeight = TypographyTokens.displayLargeEmphasizedWeight,
        fontSize = TypographyTokens.displayLargeEmphasizedSize
    )
    val displayMediumEmphasized = baseline.copy(
        letterSpacing = TypographyTokens.displayMediumEmphasizedLetterSpacing,
        fontFamily = TypographyTokens.displayMediumEmphasizedFont,
        lineHeight = TypographyTokens.displayMediumEmphasizedLineHeight,
        fontWeight = TypographyTokens.displayMediumEmphasizedWeight,
        fontSize = TypographyTokens.displayMediumEmphasizedSize
    )
    val displaySmallEmphasized = baseline.copy(
        letterSpacing = TypographyTokens.displaySmallEmphasizedLetterSpacing,
        fontFamily = TypographyTokens.displaySmallEmphasizedFont,
        lineHeight = TypographyTokens.displaySmallEmphasizedLineHeight,
        fontWeight = TypographyTokens.displaySmallEmphasizedWeight,
        fontSize = TypographyTokens.displaySmallEmphasizedSize
    )
    val headlineLargeEmphasized = baseline.copy(
        letterSpacing = TypographyTokens.headlineLargeEmphasizedLetterSpacing,
        fontFamily = TypographyTokens.headlineLargeEmphasizedFont,
        lineHeight = TypographyTokens.headlineLargeEmphasizedLineHeight,
        fontWeight = TypographyTokens.headlineLargeEmphasizedWeight,
        fontSize = TypographyTokens.headlineLargeEmphasizedSize
    )
    val headlineMediumEmphasized = baseline.copy(
        letterSpacing = TypographyTokens.headlineMediumEmphasizedLetterSpacing,
        fontFamily = TypographyTokens.headlineMediumEmphasizedFont,
        lineHeight = TypographyTokens.headlineMediumEmphasizedLineHeight,
        fontWeight = TypographyTokens.headlineMediumEmphasizedWeight,
        fontSize = TypographyTokens.headlineMediumEmphasizedSize
    )
    /**
     * The Emphasized styles read separate tokens for all five fields. Changing headlineSmall does
     * not update headlineSmallEmphasized; each must be edited through its own tokens.
     */
    val headlineSmallEmphasized = baseline.copy(
        letterSpacing = TypographyTokens.headlineSmallEmphasizedLetterSpacing,
        fontFamily = TypographyTokens.headlineSmallEmphasizedFont,
        lineHeight = TypographyTokens.headlineSmallEmphasizedLineHeight,
        fontWeight = TypographyTokens.headlineSmallEmphasizedWeight,
        fontSize = TypographyTokens.headlineSmallEmphasizedSize
    )
    val titleLargeEmphasized = baseline.copy(
        letterSpacing = TypographyTokens.titleLargeEmphasizedLetterSpacing,
        fontFamily = TypographyTokens.titleLargeEmphasizedFont,
        lineHeight = TypographyTokens.titleLargeEmphasizedLineHeight,
        fontWeight = TypographyTokens.titleLargeEmphasizedWeight,
        fontSize = TypographyTokens.titleLargeEmphasizedSize
    )
    val titleMediumEmphasized = baseline.copy(
        letterSpacing = TypographyTokens.titleMediumEmphasizedLetterSpacing,
        fontFamily = TypographyTokens.titleMediumEmphasizedFont,
        lineHeight = TypographyTokens.titleMediumEmphasizedLineHeight,
        fontWeight = TypographyTokens.titleMediumEmphasizedWeight,
        fontSize = TypographyTokens.titleMediumEmphasizedSize
    )
    val titleSmallEmphasized = baseline.copy(
        letterSpacing = TypographyTokens.titleSmallEmphasizedLetterSpacing,
        fontFamily = TypographyTokens.titleSmallEmphasizedFont,
        lineHeight = TypographyTokens.titleSmallEmphasizedLineHeight,
        fontWeight = TypographyTokens.titleSmallEmphasizedWeight,
        fontSize = TypographyTokens.titleSmallEmphasizedSize
    )
    val bodyLargeEmphasized = baseline.copy(
        letterSpacing = TypographyTokens.bodyLargeEmphasizedLetterSpacing,
        fontFamily = TypographyTokens.bodyLargeEmphasizedFont,
        lineHeight = TypographyTokens.bodyLargeEmphasizedLineHeight,
        fontWeight = TypographyTokens.bodyLargeEmphasizedWeight,
        fontSize = TypographyTokens.bodyLargeEmphasizedSize
    )
    val bodyMediumEmphasized = baseline.copy(
        letterSpacing = TypographyTokens.bodyMediumEmphasizedLetterSpacing,
        fontFamily = TypographyTokens.bodyMediumEmphasizedFont,
        lineHeight = TypographyTokens.bodyMediumEmphasizedLineHeight,
        fontWeight = TypographyTokens.bodyMediumEmphasizedWeight,
        fontSize = TypographyTokens.bodyMediumEmphasizedSize
    )
    /**
     * The body Emphasized styles end with this one. Like the others, it gets every one of its five
     * fields from bodySmallEmphasized tokens.
     */
    val bodySmallEmphasized = baseline.copy(
        letterSpacing = TypographyTokens.bodySmallEmphasizedLetterSpacing,
        fontFamily = TypographyTokens.bodySmallEmphasizedFont,
        lineHeight = TypographyTokens.bodySmallEmphasizedLineHeight,
        fontWeight = TypographyTokens.bodySmallEmphasizedWeight,
        fontSize = TypographyTokens.bodySmallEmphasizedSize
    )
    val labelLargeEmphasized = baseline.copy(
        letterSpacing = TypographyTokens.labelLargeEmphasizedLetterSpacing,
        fontFamily = TypographyTokens.labelLargeEmphasizedFont,
        lineHeight = TypographyTokens.labelLargeEmphasizedLineHeight,
        fontWeight = TypographyTokens.labelLargeEmphasizedWeight,
        fontSize = TypographyTokens.labelLargeEmphasizedSize
    )
    val labelMediumEmphasized = baseline.copy(
        letterSpacing = TypographyTokens.labelMediumEmphasizedLetterSpacing,
        fontFamily = TypographyTokens.labelMediumEmphasizedFont,
        lineHeight = TypographyTokens.labelMediumEmphasizedLineHeight,
        fontWeight = TypographyTokens.labelMediumEmphasizedWeight,
        fontSize = TypographyTokens.labelMediumEmphasizedSize
    )
    /**
     * This is the last style, closing the thirty public styles. A new style should be added below
     * baseline with all five named token arguments so it matches the others. It is then
     * initialized along with the rest on first access.
     */
    val labelSmallEmphasized = baseline.copy(
        letterSpacing = TypographyTokens.labelSmallEmphasizedLetterSpacing,
        fontFamily = TypographyTokens.labelSmallEmphasizedFont,
        lineHeight = TypographyTokens.labelSmallEmphasizedLineHeight,
        fontWeight = TypographyTokens.labelSmallEmphasizedWeight,
        fontSize = TypographyTokens.labelSmallEmphasizedSize
    )
}
