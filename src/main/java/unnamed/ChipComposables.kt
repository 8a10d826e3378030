/*
 * Draws a rounded chip in Compose: labeledChip lays out a row with a rounded, colored box holding
 * the text, followed by a small canvas-drawn icon from chipIcon. Each function opens a restart
 * group and builds change flags by comparing its arguments with the composer's stored values. It
 * then either emits its content or skips to the group end. On exit each function stores an updater
 * holding its arguments as the restart scope's block.
 */
package unnamed

object ChipComposables {

    @JvmStatic
    fun labeledChip(
        backgroundColor: Long,
        text: String,
        modifier: Modifier,
        textColor: Long,
        fontChoice: FontChoice?,
        cornerRadius: Float,
        textPadding: ListSpacing,
        iconAlignment: Alignment.Vertical?,
        iconPadding: ListSpacing,
        composer: Composer,
        changed: Int,
        defaults: Int
    ) {
        val h = composer.startRestartGroup(1481378547)
        val applier = h.applier
        // Each of the first three arguments adds 4 to the flags when the composer reports it
        // changed and 2 otherwise. The values are 1, 8 and 64 times that for backgroundColor, text
        // and modifier, so each argument has its own slot.
        val baseFlags = changed or (
                if (h.changed(backgroundColor)) 4
                else 2
                ) or (
                if (h.changed(text)) 32
                else 16
                ) or (
                if (h.changed(modifier)) 256
                else 128
                )
        var flags = 0x1b6000 or baseFlags
        // Bit 0x80 of defaults makes the alignment fall back to CenterVertically inside the emit
        // branch, and bit 0x100 does the same for the icon padding.
        val alignmentDefault = defaults and 0x80
        var alignment: Alignment.Vertical?
        if (alignmentDefault != 0) {
            flags = 0xdb6000 or baseFlags
            alignment = iconAlignment
        } else if ((changed and 0xc00000) == 0) {
            alignment = iconAlignment
            flags = flags or (
                    if (h.changed(iconAlignment)) 8388608
                    else 4194304
                    )
        } else {
            alignment = iconAlignment
        }
        val paddingDefault = defaults and 0x100
        var iconSpacing: ListSpacing
        if (paddingDefault != 0) {
            flags = flags or 0x6000000
            iconSpacing = iconPadding
        } else if ((changed and 0x6000000) == 0) {
            iconSpacing = iconPadding
            flags = flags or (
                    if (h.changed(iconPadding)) 67108864
                    else 33554432
                    )
        } else {
            iconSpacing = iconPadding
        }

        var fValue = cornerRadius
        var textSpacing: ListSpacing
        var font: FontChoice?

        if (h.shouldExecute(flags and 1, (0x2492493 and flags) != 38347922)) {
            font = FontChoice.STANDARD
            textSpacing = ListSpacing(16f, 10f, 16f, 10f)
            val centerVertically = Alignment.CenterVertically
            if (alignmentDefault != 0) {
                alignment = centerVertically
            }
            if (paddingDefault != 0) {
                iconSpacing = ListDefaults.paddingValues(3, 0f)
            }

            // The outer row places its children from the start and centers them vertically.
            val rowMeasurePolicy = RowPolicies.rowMeasurePolicy(Arrangements.start, centerVertically, h, 48)
            val rowKeyHash = h.compositeKeyHashCode.hashCode()
            val rowLocals = h.currentCompositionLocalMap
            val rowModifier = ComposeCallsKt.applyWrappersGrouped(h, modifier)
            val nodeFactory = UiNodeOps.Companion.nodeFactory
            // A null applier is reported and then NullPointerException is thrown, so no node is
            // created without one.
            if (applier == null) {
                ApplierErrors.invalidApplier()
                throw NullPointerException()
            }
            // While inserting, a new node comes from the factory; otherwise the node already in
            // the slot is reused, and the following set calls push the measure policy, locals, key
            // hash and modifier onto it.
            h.startReusableNode()
            if (h.inserting) {
                h.createNode(nodeFactory)
            } else {
                h.useNode()
            }
            val setMeasurePolicy = UiNodeOps.Companion.setMeasurePolicy
            NodeUpdater.set(h, setMeasurePolicy, rowMeasurePolicy)
            val setLocals = UiNodeOps.Companion.setLocals
            NodeUpdater.set(h, setLocals, rowLocals)
            val setKeyHash = UiNodeOps.Companion.setKeyHash
            NodeUpdater.set(h, setKeyHash, rowKeyHash)
            val onReuse = UiNodeOps.Companion.onReuse
            NodeUpdater.reconcile(h, onReuse)
            val setModifier = UiNodeOps.Companion.setModifier
            NodeUpdater.set(h, setModifier, rowModifier)
            // fValue takes the same 20 used for the rounded clip, and the updater receives this
            // value.
            fValue = 20f
            val shape = CornerShapes.rounded(20f)
            val emptyModifier = Modifier
            // The clip is applied before the background, so the color fills only the rounded area.
            val boxModifier = Backgrounds.background(ClipModifiers.clip(emptyModifier, shape), backgroundColor, RectangleShapes.RECTANGLE)
            val boxMeasurePolicy = BoxPolicies.boxMeasurePolicy(Alignment.TopStart, false)
            val boxKeyHash = h.compositeKeyHashCode.hashCode()
            val boxLocals = h.currentCompositionLocalMap
            val boxMaterialized = ComposeCallsKt.applyWrappersGrouped(h, boxModifier)
            if (applier == null) {
                ApplierErrors.invalidApplier()
                throw NullPointerException()
            }
            h.startReusableNode()
            if (h.inserting) {
                h.createNode(nodeFactory)
            } else {
                h.useNode()
            }
            NodeUpdater.set(h, setMeasurePolicy, boxMeasurePolicy)
            NodeUpdater.set(h, setLocals, boxLocals)
            NodeUpdates.setKeyHashAndReuse(boxKeyHash, h, setKeyHash, h, onReuse)
            NodeUpdater.set(h, setModifier, boxMaterialized)
            val fontSize = TextUnits.sp(14)
            val lineHeight = TextUnits.sp(20)
            // Shifting flags right by 3 and masking with 0xe moves text's changed bits into the
            // low slot, where backgroundColor's bits sit in this function.
            MeasurementTextKt.MeasurementValueText(text, ListDefaults.padding(emptyModifier, textSpacing), textColor, null, fontSize, font, 0L, null, null, lineHeight, 0, false, 0, 0, null, null,
                h, ((flags shr 3) and 0xe) or 0x186180, 48, 260008)
            // This end closes the box; the end after chipIcon closes the row, so the icon sits
            // beside the box inside the row.
            h.end(true)
            // The icon is drawn in backgroundColor and gets backgroundColor's flag bits; it is
            // placed by the resolved alignment and padded by iconSpacing.
            chipIcon(backgroundColor, ListDefaults.padding(VerticalAlignModifier(alignment), iconSpacing), h, flags and 0xe)
            h.end(true)
        } else {
            h.skipToGroupEnd()
            font = fontChoice
            textSpacing = textPadding
        }

        // A null scope means the group cannot be restarted, so no updater is stored.
        val scope = h.endRestartGroup()
        if (scope != null) {
            scope.block = ChipUpdater(backgroundColor, text, modifier, textColor, font, fValue, textSpacing, alignment, iconSpacing, changed, defaults)
        }
    }

    @JvmStatic
    fun chipIcon(color: Long, modifier: Modifier, composer: Composer, changed: Int) {
        val h = composer.startRestartGroup(-480639433)
        var flags: Int
        // When the caller has not supplied color's bits, they are computed: 4 if changed, 2 if
        // not; the modifier gets 32 or 16 in the same way.
        if ((changed and 6) == 0) {
            flags = (
                    if (h.changed(color)) 4
                    else 2
                    ) or changed
        } else {
            flags = changed
        }
        if ((changed and 0x30) == 0) {
            flags = flags or (
                    if (h.changed(modifier)) 32
                    else 16
                    )
        }
        if (h.shouldExecute(flags and 1, (flags and 0x13) != 18)) {
            // The icon canvas is sized 14 by 9 on top of the given modifier.
            val sizedModifier = SizeModifiers.size(modifier, 14f, 9f)
            // A new PathIconDrawer replaces the remembered one only when color's bits equal 4 or
            // nothing is stored yet; otherwise the drawer from an earlier composition is reused.
            val colorChanged = (flags and 0xe) == 4
            var drawer = h.rememberedValue()
            if (colorChanged || drawer == Composer.Empty) {
                drawer = PathIconDrawer(color)
                h.updateRememberedValue(drawer)
            }
            CanvasDrawing.canvas(0, h, drawer as (Any?) -> Unit, sizedModifier)
        } else {
            h.skipToGroupEnd()
        }
        val scope = h.endRestartGroup()
        if (scope != null) {
            scope.block = PathIconUpdater(color, modifier, changed)
        }
    }
}
