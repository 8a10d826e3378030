/*
 * Composable pieces for a measurement label. MeasurementText draws one centred line of text.
 * MeasurementRow lays out a clickable rounded row with the value, a second line with fraction
 * glyphs replaced, and an optional delete button. MeasurementItem wraps the row in a box that
 * tracks its own size and draws a shape-dependent background, and MeasurementTooltip places
 * content in an anchored popup offset from a barrier. Each function packs change flags into an
 * Int, three bits per parameter, skips when every slot says unchanged, and rebuilds the flags when
 * it calls the next function down.
 */
package unnamed

import com.alreno.aruler.R
import java.util.regex.Pattern

fun MeasurementText(text: String, color: Long, composer: ComposerApi, changed: Int) {
    val restartComposer = composer.startRestartGroup(206501626)
    val column = ColumnLayoutScope
    var dirty: Int
    // A zero slot means the caller gave no change information, so the argument is compared here
    // and the slot gets 4 if changed or 2 if not. A non-zero slot is kept as given.
    if ((changed and 6) == 0) {
        dirty = (if (restartComposer.changed(column)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.changed(text)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restartComposer.changedLong(color)) 256 else 128)
    }
    // 0x93 keeps bit 0 and the low bit of three slots. The body is skipped only when the result is
    // 146, meaning the slots hold 2, 16 and 128, all unchanged.
    if (restartComposer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
        val lineHeight = TextUnits.sp(16)
        val fontSize = TextUnits.sp(14)
        // The text slot is shifted down into slot 0 and the color slot stays at bits 7 to 9.
        // 0x6000 fills slot 4, the font size argument, without a comparison.
        TextComposables.text(
            text,
            column.align(Paddings.padding(UiModifier.Empty, 0.0f, 4.0f, 1), LayoutAlignment.centerHorizontally),
            color, null, fontSize, null, 0L, null, TextAlignValue(3), lineHeight, 0, false,
            0, 0, null, null, restartComposer, (0xe and (dirty shr 3)) or 0x6000 or (dirty and 0x380), 48, 259048
        )
    } else {
        restartComposer.skipToGroupEnd()
    }
    val scope = restartComposer.endRestartGroup()
    if (scope != null) {
        scope.updateBlock = MeasurementTextRestart(changed, color, text)
    }
}

fun MeasurementRow(
    iconTint: Long,
    text: String,
    onTapped: () -> Unit,
    onDelete: (() -> Unit)?,
    modifier: UiModifier?,
    composer: ComposerApi,
    changed: Int,
    defaults: Int
) {
    val restartComposer = composer.startRestartGroup(-341640075)
    val applier = restartComposer.applier
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (restartComposer.changedLong(iconTint)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.changed(text)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restartComposer.changedInstance(onTapped)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (restartComposer.changedInstance(onDelete)) 2048 else 1024)
    }
    // Bit 0x10 of defaults means no modifier was supplied. The slot is then marked fixed with
    // 0x6000 and UiModifier.Empty is used. The restart block gets the original value with the same
    // defaults, so the default is resolved again.
    val modifierDefault = defaults and 0x10
    var rowModifier = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (restartComposer.changed(modifier)) 16384 else 8192)
    }
    // 0x2493 checks bit 0 and five slots, and 9362 means all five are unchanged. For example, if
    // only text changed, its slot holds 32, bit 4 is clear, the masked value is 9346, and the row
    // recomposes.
    if (restartComposer.shouldExecute(dirty and 1, (dirty and 0x2493) != 9362)) {
        val empty = UiModifier.Empty
        if (modifierDefault != 0) {
            rowModifier = empty
        }
        // The modifier is built inside out: padding, then the clip to a 12 rounded shape, then
        // iconTint as the background, then clickable with onTapped.
        val clickableModifier = Clickables.clickable(
            Backgrounds.background(
                Clips.clip(Paddings.padding(rowModifier, 0.0f, 2.0f, 1), RoundedShapes.rounded(12.0f)),
                iconTint,
                ShapeDefaults.rectangle
            ),
            false, null, null, onTapped, 15
        )
        val rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.start, LayoutAlignment.centerVertically, restartComposer, 48)
        val rowKeyHash = restartComposer.compoundKeyHash.hashCode()
        val rowLocals = restartComposer.currentLocalMap()
        val rowMaterialized = ComposedModifiers.materialize(restartComposer, clickableModifier)
        val nodeFactory = UiNode.nodeFactory
        // Without an applier no node can be emitted, so the error helper runs and a
        // NullPointerException follows.
        if (applier == null) {
            ComposeErrors.invalidApplier()
            throw NullPointerException()
        }
        // The first composition creates the row's layout node and recompositions reuse it. The
        // updates that follow push the measure policy, locals, key hash and materialized modifier
        // onto it.
        restartComposer.startReusableNode()
        if (restartComposer.inserting) {
            restartComposer.createNode(nodeFactory)
        } else {
            restartComposer.useNode()
        }
        val setMeasurePolicy = UiNode.setMeasurePolicy
        NodeUpdaters.update(restartComposer, setMeasurePolicy, rowPolicy)
        val setLocalMap = UiNode.setLocalMap
        NodeUpdaters.update(restartComposer, setLocalMap, rowLocals)
        val setKeyHash = UiNode.setKeyHash
        NodeUpdaters.update(restartComposer, setKeyHash, rowKeyHash)
        val checkNode = UiNode.checkNode
        NodeUpdaters.init(restartComposer, checkNode)
        val setModifier = UiNode.setModifier
        NodeUpdaters.update(restartComposer, setModifier, rowMaterialized)

        // An inner box padded by 8 holds the two text lines. It is closed by end(true) after the
        // second line, before the delete button.
        val boxModifier = Paddings.paddingEach(empty, 8.0f, 0.0f, 0.0f, 0.0f, 14)
        val boxPolicy = BoxPolicies.boxMeasurePolicy(LayoutAlignment.topStart, false)
        val boxKeyHash = restartComposer.compoundKeyHash.hashCode()
        val boxLocals = restartComposer.currentLocalMap()
        val boxMaterialized = ComposedModifiers.materialize(restartComposer, boxModifier)
        if (applier == null) {
            ComposeErrors.invalidApplier()
            throw NullPointerException()
        }
        restartComposer.startReusableNode()
        if (restartComposer.inserting) {
            restartComposer.createNode(nodeFactory)
        } else {
            restartComposer.useNode()
        }
        NodeUpdaters.update(restartComposer, setMeasurePolicy, boxPolicy)
        NodeUpdaters.update(restartComposer, setLocalMap, boxLocals)
        NodeKeyUpdates.applyKeyHash(boxKeyHash, restartComposer, setKeyHash, restartComposer, checkNode)
        NodeUpdaters.update(restartComposer, setModifier, boxMaterialized)
        val mainColor = TextColors.mainText
        // The row's text slot is passed through and the other slots are marked fixed with 0x186,
        // so only a change of text recomposes the first line.
        MeasurementText(text, mainColor, restartComposer, (dirty and 0x70) or 0x186)
        // Second text line where fraction glyphs are replaced by a fixed placeholder fraction.
        val pattern = Pattern.compile("([\u215b\u00bc\u215c\u00bd\u215d\u00be\u215e]|[\u00b9\u00b3\u2075\u2077\u2079]+/[\u2081\u2082\u2084\u2086\u2088]+)")
        // The pattern matches either one character from the first class, or a run from the second
        // class, a slash and a run from the third class. Every match becomes the same placeholder.
        val replacedText = pattern.matcher(text).replaceAll("\u2079\u2079/\u2088\u2088")
        // If nothing was replaced and StringSearch.find reports the two-apostrophe sequence, the
        // placeholder is appended after a space instead.
        val actualText =
            if (replacedText == text && StringSearch.find(text, "''", false)) "$text \u2079\u2079/\u2088\u2088" else replacedText
        // Flags 390 leave the text slot at zero, so the replaced text is compared on each
        // recomposition while the other slots stay fixed.
        MeasurementText(actualText, TextColors.secondaryText, restartComposer, 390)
        restartComposer.end(true)

        // The two group keys differ, so switching between having and not having onDelete replaces
        // this part instead of reusing it.
        if (onDelete == null) {
            restartComposer.startReplaceGroup(1882271208)
            restartComposer.end(false)
        } else {
            restartComposer.startReplaceGroup(1882271209)
            val tint = ColorTint(5, mainColor)
            IconButtons.iconButton(
                R.drawable.ic_trash_filled, onDelete, 0.0f, Paddings.paddingEach(empty, 2.0f, 0.0f, 0.0f, 0.0f, 14), tint, 12.0f,
                false, restartComposer, 224256, 68
            )
            restartComposer.end(false)
        }
        Spacers.spacer(restartComposer, Sizes.height(empty, 8.0f))
        restartComposer.end(true)
    } else {
        restartComposer.skipToGroupEnd()
    }
    val scope = restartComposer.endRestartGroup()
    if (scope != null) {
        scope.updateBlock = MeasurementRowRestart(iconTint, text, onTapped, onDelete, rowModifier, changed, defaults)
    }
}

fun MeasurementItem(
    text: String,
    shapeBox: Vector2,
    iconTint: Long,
    onTapped: () -> Unit,
    onDelete: (() -> Unit)?,
    modifier: UiModifier,
    composer: ComposerApi,
    changed: Int,
) {
    val restartComposer = composer.startRestartGroup(860779815)
    val dirty = changed or (if (restartComposer.changed(text)) 4 else 2) or (if (restartComposer.changed(shapeBox)) 32 else 16) or
            (if (restartComposer.changedLong(iconTint)) 256 else 128) or (if (restartComposer.changedInstance(onTapped)) 2048 else 1024) or
            (if (restartComposer.changedInstance(onDelete)) 16384 else 8192)
    // Six slots are checked here. The modifier slot comes only from the caller, because modifier
    // is not compared in this function, so a zero there makes the second argument true.
    if (restartComposer.shouldExecute(dirty and 1, (0x12493 and dirty) != 74898)) {
        var rememberedSize = restartComposer.rememberedValue()
        val empty = ComposerApi.Empty
        if (rememberedSize === empty) {
            // Holds the last measured size, starting at PackedSize(0L). SizeStateUpdater writes it
            // through onSizeChanged.
            rememberedSize = StateFactory.mutableStateOf(PackedSize(0L))
            restartComposer.updateRememberedValue(rememberedSize)
        }
        val itemSize = rememberedSize as ObservableState
        var rememberedSizeListener = restartComposer.rememberedValue()
        if (rememberedSizeListener === empty) {
            rememberedSizeListener = SizeStateUpdater(itemSize, 1)
            restartComposer.updateRememberedValue(rememberedSizeListener)
        }
        val sizedModifier = SizeModifiers.onSizeChanged(modifier, rememberedSizeListener as OneArgFunction)
        // True when the shapeBox slot holds 32, meaning shapeBox was reported changed. The drawer
        // is then rebuilt, and it receives the size state object itself, not a snapshot of it.
        val shapeChanged = (dirty and 0x70) == 32
        var rememberedDrawer = restartComposer.rememberedValue()
        if (shapeChanged || rememberedDrawer === empty) {
            rememberedDrawer = ItemBackgroundDrawer(shapeBox, itemSize)
            restartComposer.updateRememberedValue(rememberedDrawer)
        }
        val drawModifier = DrawModifiers.drawBehind(sizedModifier, rememberedDrawer as OneArgFunction)
        val boxPolicy = BoxPolicies.boxMeasurePolicy(LayoutAlignment.topStart, false)
        val boxKeyHash = restartComposer.compoundKeyHash.hashCode()
        val boxLocals = restartComposer.currentLocalMap()
        val boxMaterialized = ComposedModifiers.materialize(restartComposer, drawModifier)
        val nodeFactory = UiNode.nodeFactory
        if (restartComposer.applier == null) {
            ComposeErrors.invalidApplier()
            throw NullPointerException()
        }
        restartComposer.startReusableNode()
        if (restartComposer.inserting) {
            restartComposer.createNode(nodeFactory)
        } else {
            restartComposer.useNode()
        }
        NodeUpdaters.update(restartComposer, UiNode.setMeasurePolicy, boxPolicy)
        NodeUpdaters.update(restartComposer, UiNode.setLocalMap, boxLocals)
        NodeUpdaters.update(restartComposer, UiNode.setKeyHash, boxKeyHash)
        NodeUpdaters.init(restartComposer, UiNode.checkNode)
        NodeUpdaters.update(restartComposer, UiNode.setModifier, boxMaterialized)
        val shifted = dirty shr 3
        // The slots are remapped: iconTint moves from bits 7 to 9 into slot 0, text moves from
        // slot 0 to slot 1, and onTapped and onDelete each move down one slot. Defaults 16 tells
        // the row the modifier is absent, so it uses Empty.
        MeasurementRow(
            iconTint, text, onTapped, onDelete, null, restartComposer,
            ((dirty shr 6) and 0xe) or ((dirty shl 3) and 0x70) or (shifted and 0x380) or (shifted and 0x1c00), 16
        )
        restartComposer.end(true)
    } else {
        restartComposer.skipToGroupEnd()
    }
    val scope = restartComposer.endRestartGroup()
    if (scope != null) {
        scope.updateBlock = MeasurementItemRestart(text, shapeBox, iconTint, onTapped, onDelete, modifier, changed)
    }
}

fun MeasurementTooltip(
    text: String,
    barrier: Pair2,
    iconTint: Long,
    onTapped: () -> Unit,
    onDelete: (() -> Unit)?,
    modifier: UiModifier?,
    onClick: (() -> Unit)?,
    alignment: LayoutAlignment.Horizontal?,
    padding: LayoutAlignment.Vertical?,
    size: PackedSize?,
    composer: ComposerApi,
    changed: Int,
    defaults: Int
) {
    val restartComposer = composer.startRestartGroup(-1616962017)
    var dirty = changed or (if (restartComposer.changed(text)) 4 else 2) or (if (restartComposer.changed(barrier)) 32 else 16) or
            (if (restartComposer.changedLong(iconTint)) 256 else 128) or (if (restartComposer.changedInstance(onTapped)) 2048 else 1024) or
            (if (restartComposer.changedInstance(onDelete)) 16384 else 8192)
    // Each defaults bit marks an omitted argument: 0x20 modifier, 0x40 onClick, 0x100 alignment,
    // 0x200 padding, 0x400 size. The matching slot is marked fixed, and the default value is
    // filled in only when the body runs.
    val modifierDefault = defaults and 0x20
    var tooltipModifier = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((changed and 0x30000) == 0) {
        dirty = dirty or (if (restartComposer.changed(modifier)) 131072 else 65536)
    }
    val onClickDefault = defaults and 0x40
    var clickAction = onClick
    val withClick = if (onClickDefault != 0) {
        dirty or 0x180000
    } else {
        dirty or (if (restartComposer.changedInstance(onClick)) 1048576 else 524288)
    }
    var withAlignment = withClick or 0xc00000
    val alignmentDefault = defaults and 0x100
    if (alignmentDefault != 0) {
        withAlignment = withClick or 0x6c00000
    } else if ((changed and 0x6000000) == 0) {
        withAlignment = withAlignment or (if (restartComposer.changed(alignment)) 67108864 else 33554432)
    }
    val paddingDefault = defaults and 0x200
    var verticalAlignment = padding
    val withPadding = if (paddingDefault != 0) {
        withAlignment or 0x30000000
    } else {
        withAlignment or (if (restartComposer.changed(padding)) 536870912 else 268435456)
    }
    val sizeDefault = defaults and 0x400
    // size uses a second flag word, which is 6 when defaulted and otherwise 4 or 2 from the
    // comparison. The body also runs when that word's low bits are not 2.
    val sizeDirty = if (sizeDefault != 0) 6 else (if (restartComposer.changed(size)) 4 else 2)
    val resolvedSize: PackedSize?
    val resolvedAlignment: LayoutAlignment.Horizontal?
    if (restartComposer.shouldExecute(withPadding and 1, (withPadding and 0x12492493) != 306783378 || (sizeDirty and 3) != 2)) {
        if (modifierDefault != 0) {
            tooltipModifier = UiModifier.Empty
        }
        if (onClickDefault != 0) {
            clickAction = null
        }
        resolvedAlignment = if (alignmentDefault != 0) LayoutAlignment.defaultHorizontal else alignment
        if (paddingDefault != 0) {
            verticalAlignment = LayoutAlignment.defaultVertical
        }
        resolvedSize = if (sizeDefault == 0) size else null
        // The offset in pixels is the distance between barrier's two points, converted by the
        // current density, plus 12. For example, a distance that converts to 30 px gives an offset
        // of 42.
        val offset = (restartComposer.consume(UiLocals.density) as DensityScope)
            .toPx((barrier.first as Vector2).subtract(barrier.second as Vector2)) + 12.0f - 0.0f
        val content = ComposableLambdas.rememberLambda(
            -1259197667,
            TooltipContent(clickAction, offset, resolvedAlignment, iconTint, text, onTapped, onDelete),
            restartComposer
        )
        val shifted = withPadding shr 15
        AnchoredPopups.anchoredPopup(
            barrier, tooltipModifier, resolvedSize, resolvedAlignment, verticalAlignment, content, restartComposer,
            ((withPadding shr 3) and 0xe) or 0x30000 or ((withPadding shr 12) and 0x70) or ((sizeDirty shl 6) and 0x380) or
                    (shifted and 0x1c00) or (shifted and 0xe000)
        )
    } else {
        // When the body is skipped, the restart block gets the arguments as passed, with their
        // defaults still flagged, so the next run resolves them again.
        restartComposer.skipToGroupEnd()
        resolvedAlignment = alignment
        resolvedSize = size
    }
    val scope = restartComposer.endRestartGroup()
    if (scope != null) {
        scope.updateBlock = MeasurementTooltipRestart(
            text, barrier, iconTint, onTapped, onDelete, tooltipModifier, clickAction, resolvedAlignment,
            verticalAlignment, resolvedSize, changed, defaults
        )
    }
}
