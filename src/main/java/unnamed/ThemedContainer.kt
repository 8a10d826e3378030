/*
 * Groups a default ThemeProvider key, a default corner radius and two container composables.
 * themedBox emits a box node styled by the caller's modifier plus a fill, and renders a backdrop
 * as its first child. It then renders a container, padded by the current bar insets, around the
 * content lambdas. themedLayer only renders a container with a layer fill around its content. Both
 * skip work when the composer reports unchanged inputs, and both give the restart scope a block
 * holding their original arguments.
 */
package unnamed

object ThemedContainer {
    @JvmField
    val defaultLocalProvider = LocalValueKey<ThemeProvider>(ThemeProviderDefault())
    const val defaultCornerRadius = 20f

    fun themedBox(
        content: ComposableWrapper,
        modifier: UiModifier,
        contentOverride: ComposableWrapper,
        composer: ComposerHandle,
        changed: Int,
    ) {
        val composerState = composer.startRestartGroup(-1977837877)
        // Each parameter has a two-bit field in changed; a zero field means the caller sent no
        // information, so the composer compares the argument and sets that field to its changed or
        // unchanged value.
        var dirty = if ((changed and 6) == 0) (if (composerState.changedInstance(content)) 4 else 2) or changed else changed
        if ((changed and 0x30) == 0) dirty = dirty or if (composerState.changed(modifier)) 32 else 16
        if ((changed and 0x180) == 0) dirty = dirty or if (composerState.changedInstance(contentOverride)) 256 else 128
        // The second argument is false only when bit 0 is clear and every parameter reported its
        // unchanged value.
        if (composerState.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
            val fill = FillModifiers.containerFill
            // The caller's modifier comes first in the chain and the container fill is appended
            // after it.
            val boxModifier = modifier.then(fill)
            val measurePolicy = BoxLayouts.measurePolicy(LayoutAlignment.Companion.topStart, false)
            val keyHash = composerState.compositeKeyHash.hashCode()
            val localMap = composerState.currentLocalMap()
            val materialized = ModifierMaterializer.materialize(composerState, boxModifier)
            val nodeConstructor = UiNodeFactory.Companion.nodeConstructor
            if (composerState.applier == null) {
                ComposeErrors.invalidApplier()
            }
            composerState.startReusableNode()
            if (composerState.inserting) {
                composerState.createNode(nodeConstructor)
            } else {
                composerState.useNode()
            }
            NodeUpdater.set(composerState, UiNodeFactory.Companion.setMeasurePolicy, measurePolicy)
            NodeUpdater.set(composerState, UiNodeFactory.Companion.setLocalMap, localMap)
            NodeUpdater.set(composerState, UiNodeFactory.Companion.setCompositeKeyHash, keyHash)
            NodeUpdater.initialize(composerState, UiNodeFactory.Companion.initBlock)
            NodeUpdater.set(composerState, UiNodeFactory.Companion.setModifier, materialized)
            BackdropLayer.render(null, composerState, 0)
            ContainerLayout.render(
                InsetsModifiers.padding(fill, InsetsHolder.Companion.current(composerState).barInsets),
                null,
                ComposableLambdas.remember(326034343, ThemedBoxContent(contentOverride, content), composerState),
                composerState,
                3072,
            )
            composerState.end(true)
        } else {
            composerState.skipToGroupEnd()
        }
        val scope = composerState.endRestartGroup()
        if (scope != null) {
            scope.updateBlock = ThemedBoxRestart(content, modifier, contentOverride, changed)
        }
    }

    fun themedLayer(
        modifier: UiModifier,
        content: ComposableWrapper,
        composer: ComposerHandle,
        changed: Int,
    ) {
        val composerState = composer.startRestartGroup(304030755)
        // Unlike themedBox, both parameters are always compared through the composer, and the
        // caller's bits are merged in.
        val dirty = (if (composerState.changed(modifier)) 4 else 2) or changed or
                (if (composerState.changedInstance(content)) 32 else 16)
        // Work is skipped only when bit 0 is clear and both parameters reported their unchanged
        // value.
        if (composerState.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
            ContainerLayout.render(
                modifier.then(FillModifiers.layerFill),
                null,
                ComposableLambdas.remember(7658253, ThemedLayerContent(content, 0), composerState),
                composerState,
                3072,
            )
        } else {
            composerState.skipToGroupEnd()
        }
        val scope = composerState.endRestartGroup()
        if (scope != null) {
            scope.updateBlock = ThemedLayerRestart(modifier, content, changed)
        }
    }
}
