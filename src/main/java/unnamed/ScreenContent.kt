/*
 * Composes a vertically scrolling list from a ScrollListState and an item content lambda, and
 * skips the body when every argument slot reports unchanged. When the body runs, it remembers in
 * turn an item provider, a semantics state, a coroutine scope, a measure policy and, when user
 * scrolling is enabled, a beyond-bounds state. Each is rebuilt only when the slots of the inputs
 * it depends on say changed. These objects and the assembled modifier chain go to layoutItems, and
 * the restart group's update block re-invokes the function with the force bit set.
 */
package unnamed

// Each argument owns a slot of bits in [changed] / [changed1]; when every slot reports "unchanged"
// the body is skipped and the previous composition is reused.
fun ScreenContent(
    changed: Int,
    changed1: Int,
    horizontalAlignment: Alignments.Horizontal,
    verticalArrangement: Arrangements.Vertical,
    composer: UiComposer,
    flingBehavior: FlingHandler,
    content: (Any?) -> Unit,
    state: ScrollListState,
    modifier: UiModifier,
    overscrollEffect: OverscrollHandler,
    contentPadding: ContentPadding,
    userScrollEnabled: Boolean,
) {
    // Each slot occupies bits 3n+1 to 3n+3. A slot the caller left at zero is filled with the low
    // bit (unchanged) or the next bit (changed) from a composer comparison, for example 2 or 4 for
    // slot 0.
    val restartComposer = composer.startRestartGroup(924924659)
    var dirty = if ((changed and 6) == 0) {
        (if (restartComposer.changed(modifier)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.changed(state)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restartComposer.changed(contentPadding)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        // Slots 3 and 4 compare the constants false and true, not parameters.
        dirty = dirty or (if (restartComposer.changedBoolean(false)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (restartComposer.changedBoolean(true)) 16384 else 8192)
    }
    if ((changed and 0x30000) == 0) {
        dirty = dirty or (if (restartComposer.changed(flingBehavior)) 131072 else 65536)
    }
    if ((changed and 0x180000) == 0) {
        dirty = dirty or (if (restartComposer.changedBoolean(userScrollEnabled)) 1048576 else 524288)
    }
    if ((changed and 0xc00000) == 0) {
        dirty = dirty or (if (restartComposer.changed(overscrollEffect)) 8388608 else 4194304)
    }
    // Slot 8 is marked unchanged without any comparison, and dirtyNoDefaults later clears its bits
    // with mask 0xf1ffffff.
    if ((changed and 0x6000000) == 0) {
        dirty = dirty or 0x2000000
    }
    if ((changed and 0x30000000) == 0) {
        dirty = dirty or (if (restartComposer.changed(horizontalAlignment)) 536870912 else 268435456)
    }
    // Slot 0 holds verticalArrangement. 0x1b0 gives slots 1 and 2 both bits, and slot 3 holds
    // content, compared by instance.
    var dirty1 = (if ((changed1 and 6) == 0) {
        changed1 or (if (restartComposer.changed(verticalArrangement)) 4 else 2)
    } else {
        changed1
    }) or 0x1b0
    if ((changed1 and 0xc00) == 0) {
        dirty1 = dirty1 or (if (restartComposer.changedInstance(content)) 2048 else 1024)
    }
    // The masks pick bit 0 plus the low bit of every slot, and the expected patterns are exactly
    // those low bits. So the body runs when the force bit is set or any slot lacks its low bit.
    // Example: a changed modifier gives slot 0 the value 4, bit 1 is clear, the test differs from
    // 306783378 and the body runs.
    if (restartComposer.shouldExecute(
            dirty and 1,
            (dirty and 0x12492493) != 306783378 || (dirty1 and 0x493) != 1170,
        )
    ) {
        restartComposer.startDefaults()
        // On a forced rerun with valid defaults, the composer skips to the end of the defaults
        // group.
        if ((changed and 1) != 0 && !restartComposer.defaultsInvalid()) {
            restartComposer.skipToGroupEnd()
        }
        val dirtyNoDefaults = dirty and 0xf1ffffff.toInt()
        restartComposer.endDefaults()
        // Shifting right by 3 moves every slot down one place, so stateBits holds state's slot at
        // position 0. providerBits also carries content's slot at position 1, but only bits 0xe
        // are tested.
        val shifted3 = dirtyNoDefaults shr 3
        val stateBits = shifted3 and 0xe
        val providerBits = stateBits or ((dirty1 shr 6) and 0x70)
        // New content lambdas reach the provider through this holder and the derived state, so
        // they never force a rebuild.
        val latestContent = rememberUpdatedValue(content, restartComposer)
        // For a slot value v at bits 1 to 3, (v xor 6) > 4 only when v is 0 or has bit 3 set, and
        // only then is state compared. Otherwise (v and 6) == 4 means changed. Example: v = 2
        // gives 4, not above 4, and 2 and 6 is 2, so the provider is kept.
        val providerInvalid =
            ((providerBits and 0xe) xor 6) > 4 && restartComposer.changed(state) || (providerBits and 6) == 4
        var itemProviderValue = restartComposer.rememberedValue()
        val empty = UiComposer.Empty
        if (providerInvalid || itemProviderValue === empty) {
            val itemScope = ItemScopeImpl()
            itemScope.maxWidthState = IntValueState(Int.MAX_VALUE)
            itemScope.maxHeightState = IntValueState(Int.MAX_VALUE)
            val policy = StatePolicy.Default
            val intervalContentState = DerivedValueState({ latestContent.value }, policy)
            val itemProviderState: ReadableState<Any?> = DerivedValueState(
                { ListItemProvider(intervalContentState, state, itemScope) },
                policy,
            )
            // The getter of the derived state is stored, so itemProvider always yields the current
            // ListItemProvider.
            itemProviderValue = itemProviderState::value
            restartComposer.updateRememberedValue(itemProviderValue)
        }
        @Suppress("UNCHECKED_CAST")
        val itemProvider = itemProviderValue as () -> Any?
        val shifted9 = dirtyNoDefaults shr 9
        // shr 9 brings slot 4, the constant true, to position 1. The non-short-circuit or runs
        // both comparisons on every pass.
        val semanticBits = stateBits or (shifted9 and 0x70)
        val semanticInvalid =
            (((semanticBits and 0xe) xor 6) > 4 && restartComposer.changed(state) || (semanticBits and 6) == 4) or
                (((semanticBits and 0x70) xor 0x30) > 32 && restartComposer.changedBoolean(true) ||
                    (semanticBits and 0x30) == 32)
        var semanticValue = restartComposer.rememberedValue()
        if (semanticInvalid || semanticValue === empty) {
            semanticValue = ListSemanticState(state)
            restartComposer.updateRememberedValue(semanticValue)
        }
        val semanticState = semanticValue as SemanticState
        var scopeValue = restartComposer.rememberedValue()
        // Only an empty slot creates the scope, so the same TaskScope persists across passes.
        if (scopeValue === empty) {
            scopeValue = compositionCoroutineScope(restartComposer)
            restartComposer.updateRememberedValue(scopeValue)
        }
        val coroutineScope = scopeValue as TaskScope
        val graphics = restartComposer.consume(UiLocals.LocalGraphics) as GraphicsProvider
        // TopPlacement is used only when LocalScrollCapture is false.
        val stickyPlacement: StickyPlacement? =
            if (!(restartComposer.consume(UiLocals.LocalScrollCapture) as Boolean)) {
                StickyPlacement.TopPlacement
            } else {
                null
            }
        val shifted18 = dirty1 shl 18
        // Slots 1 to 4 stay in place, horizontalAlignment moves from slot 9 to 6, dirty1 slots 1
        // and 2 land in 7 and 8, and verticalArrangement moves from dirty1 slot 0 to 9.
        val policyBits = (dirtyNoDefaults and 0xfff0) or (shifted9 and 0x380000) or (shifted18 and 0x1c00000) or
            (shifted18 and 0xe000000) or ((dirty1 shl 27) and 0x70000000)
        // Slots 7 and 8 hold both bits, so their xor is 0, changed(null) is never reached and they
        // add nothing. Example: a changed contentPadding puts 256 in slot 3. 256 xor 384 is 128,
        // not above 256, but 256 and 384 equals 256, so the policy is rebuilt.
        val policyInvalid =
            (((policyBits and 0x70) xor 0x30) > 32 && restartComposer.changed(state) ||
                (policyBits and 0x30) == 32) or
                (((policyBits and 0x380) xor 0x180) > 256 && restartComposer.changed(contentPadding) ||
                    (policyBits and 0x180) == 256) or
                (((policyBits and 0x1c00) xor 0xc00) > 2048 && restartComposer.changedBoolean(false) ||
                    (policyBits and 0xc00) == 2048) or
                (((policyBits and 0xe000) xor 0x6000) > 16384 && restartComposer.changedBoolean(true) ||
                    (policyBits and 0x6000) == 16384) or
                restartComposer.changedInt(0) or
                (((policyBits and 0x380000) xor 0x180000) > 1048576 && restartComposer.changed(horizontalAlignment) ||
                    (policyBits and 0x180000) == 1048576) or
                (((policyBits and 0x1c00000) xor 0xc00000) > 8388608 && restartComposer.changed(null)) or
                (((policyBits and 0xe000000) xor 0x6000000) > 67108864 && restartComposer.changed(null)) or
                (((policyBits and 0x70000000) xor 0x30000000) > 536870912 &&
                    restartComposer.changed(verticalArrangement) ||
                    (policyBits and 0x30000000) == 536870912) or
                restartComposer.changed(graphics) or
                restartComposer.changed(stickyPlacement)
        var policyValue = restartComposer.rememberedValue()
        if (policyInvalid || policyValue === empty) {
            val newPolicy = ListMeasurePolicy(
                state,
                contentPadding,
                itemProvider,
                verticalArrangement,
                coroutineScope,
                graphics,
                stickyPlacement,
                horizontalAlignment,
            )
            restartComposer.updateRememberedValue(newPolicy)
            policyValue = newPolicy
        }
        val measurePolicy = policyValue as ItemMeasurePolicy
        val orientation = LayoutOrientation.Vertical
        val beyondBoundsModifier: UiModifier
        // Each branch uses its own replace-group key. The disabled branch opens and closes an
        // empty group and uses the bare UiModifier.Companion.
        if (userScrollEnabled) {
            restartComposer.startReplaceGroup(-2077147368)
            val stateChanged =
                ((shifted3 and 0xe) xor 6) > 4 && restartComposer.changed(state) || (shifted3 and 6) == 4
            val beyondBoundsInvalid = restartComposer.changedInt(0) or stateChanged
            var beyondBoundsValue = restartComposer.rememberedValue()
            if (beyondBoundsInvalid || beyondBoundsValue === empty) {
                beyondBoundsValue = ListBeyondBoundsState(state)
                restartComposer.updateRememberedValue(beyondBoundsValue)
            }
            beyondBoundsModifier = beyondBoundsLayout(
                beyondBoundsValue as ListBeyondBoundsState,
                state.beyondBoundsInfo,
                orientation,
            )
            restartComposer.endGroup(false)
        } else {
            restartComposer.startReplaceGroup(-2076718545)
            restartComposer.endGroup(false)
            beyondBoundsModifier = UiModifier.Companion
        }
        // The chain applies, in order, the caller's modifier, state's remeasurement and
        // await-layout modifiers, semantics, beyond-bounds and the item animator, all wrapped by
        // scrollContainer.
        layoutItems(
            itemProvider,
            scrollContainer(
                semanticsModifier(
                    modifier.then(state.remeasurementModifier).then(state.awaitLayoutModifier),
                    itemProvider,
                    semanticState,
                    orientation,
                    userScrollEnabled,
                ).then(beyondBoundsModifier).then(state.itemAnimator.modifier),
                state,
                orientation,
                overscrollEffect,
                userScrollEnabled,
                flingBehavior,
                state.internalInteractionSource,
                null,
            ),
            state.prefetchState,
            measurePolicy,
            restartComposer,
            0,
        )
    } else {
        restartComposer.skipToGroupEnd()
    }
    val scope = restartComposer.endRestartGroup()
    if (scope != null) {
        // Passing changed or 1 sets the force bit, so the body runs on restart. changed1 is passed
        // through as is.
        scope.updateBlock = { nextComposer, _ ->
            ScreenContent(
                changed or 1,
                changed1,
                horizontalAlignment,
                verticalArrangement,
                nextComposer,
                flingBehavior,
                content,
                state,
                modifier,
                overscrollEffect,
                contentPadding,
                userScrollEnabled,
            )
        }
    }
}
