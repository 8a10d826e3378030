/*
 * Builds a link span's style from its annotation's styles and the current interaction flags, then
 * adds the span to the builder and stores its handle in the scope. Flag bits 1, 2 and 4 select the
 * focused, hovered and pressed styles. These are merged in that order on top of the base style.
 */
package unnamed;

public final class StyleMergeFunction implements Function1 {
    public final AnnotatedString.Range holder;
    public final InteractionState flagsProvider;

    /**
     * The builder argument is not kept.
     */
    public StyleMergeFunction(StyledTextBuilder v, AnnotatedString.Range holder, InteractionState flagsProvider) {
        this.holder = holder;
        this.flagsProvider = flagsProvider;
    }

    @Override
    public final Object invoke(Object arg) {
        IntState flags = this.flagsProvider.flags;
        StyleScope scope = (StyleScope)arg;
        AnnotatedString.Range linkHolder = this.holder;
        LinkAnnotation source = (LinkAnnotation)linkHolder.item;
        TextLinkStyles sourceStyles = source.getStyles();
        SpanStyle stylesA = sourceStyles != null ? sourceStyles.style : null;
        // Each stage merges into the previous non-null result, so a null earlier stage passes the
        // next style through unchanged; for example, with only pressed set and no base style, the
        // pressed style alone is used.
        SpanStyle stylesB = (flags.getIntValue() & 1) != 0 && (sourceStyles = source.getStyles()) != null ? sourceStyles.focusedStyle : null;
        if (stylesA != null) {
            stylesB = stylesA.merge(stylesB);
        }

        SpanStyle stylesC = (flags.getIntValue() & 2) != 0 && (sourceStyles = source.getStyles()) != null ? sourceStyles.hoveredStyle : null;
        if (stylesB != null) {
            stylesC = stylesB.merge(stylesC);
        }

        SpanStyle stylesD = (flags.getIntValue() & 4) != 0 && (sourceStyles = source.getStyles()) != null ? sourceStyles.pressedStyle : null;
        if (stylesC != null) {
            stylesD = stylesC.merge(stylesD);
        }

        scope.getClass();
        SpanTag mergedStyle = new SpanTag();
        // stylesD is the final merged style; it is null when no stage supplied one.
        scope.styleHandle = scope.builder.addStyle(new LinkSpan(mergedStyle, linkHolder, stylesD));
        return Unit.INSTANCE;
    }
}
