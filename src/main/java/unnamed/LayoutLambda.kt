/*
 * Composable body that calls AnimatedContentUi.render with the captured arguments and the composer
 * it receives.
 */
package unnamed

class LayoutLambda(
    @JvmField val content: ContentTransition<Any?>,
    @JvmField val scope: UiModifier,
    @JvmField val measurePolicy: (ContentTransitionScope<Any?>) -> EnterExitTransform,
    @JvmField val modifier: ContentAlignment,
    @JvmField val onChange: (Any?) -> Any?,
    @JvmField val state: ComposableBody,
    @JvmField val changed: Int
) : LambdaBase(2), Function2<ComposerHandle, Int, Unit> {

    override fun invoke(composer: ComposerHandle, callerFlags: Int) {
        AnimatedContentUi.render(
            content, scope, measurePolicy,
            modifier, onChange, state, composer,
            FlagUtils.update(changed or 1)
        )
    }
}
