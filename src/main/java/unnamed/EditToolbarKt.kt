/*
 * Builds a full-width toolbar, 56 high, for an editing screen in Compose's low-level composer
 * form. EditToolbar emits a Box and fills it according to parentOwner.confirmMode. In confirm mode
 * it shows ToolbarCloseConfirm: a close icon, an optional saveOp title and a check icon. Otherwise
 * it shows ToolbarActions: a back chevron, plus a row of two history buttons and a Save text when
 * parentOwner.hasChanges. Each function builds a dirty mask from its arguments, skips its body
 * when every slot reads unchanged, and registers a restart block that reruns it with the same
 * arguments. Callbacks reach the children in a different parameter order, so check the mapping
 * before renaming.
 */
package unnamed

import com.alreno.aruler.R

fun EditToolbar(
    saveOp: Int?, parentOwner: ComposeOwner,
    onBack: Function0<UnitObject>, onExitSave: Function0<UnitObject>,
    onSave: Function0<UnitObject>, onRename: Function0<UnitObject>, onSruler: Function0<UnitObject>, onExport: Function0<UnitObject>,
    composer: Composer, changed: Int
) {
    val composer1 = composer.startRestartGroup(2035418345)
    // Two bits per parameter record whether it changed since the last composition.
    val dirty = changed or (if (composer1.changed(saveOp)) 4 else 2) or
        (if (composer1.changed(parentOwner)) 32 else 16) or
        (if (composer1.changedInstance(onBack)) 256 else 128) or
        (if (composer1.changedInstance(onExitSave)) 2048 else 1024) or
        (if (composer1.changedInstance(onSave)) 16384 else 8192) or
        (if (composer1.changedInstance(onRename)) 131072 else 65536) or
        (if (composer1.changedInstance(onSruler)) 1048576 else 524288) or
        (if (composer1.changedInstance(onExport)) 8388608 else 4194304)
    // The mask keeps bit 0 and the low "unchanged" bit of each three-bit parameter slot. 4793490
    // is that mask with every slot marked unchanged and bit 0 clear, so the second argument is
    // true as soon as any slot is not marked unchanged. Example: if only onSave changed, its slot
    // holds 16384 instead of 8192, bit 13 is missing and the comparison differs.
    if (composer1.shouldExecute(dirty and 1, (0x492493 and dirty) != 4793490)) {
        val modifier = SizeModifiers.height(SizeModifiers.FillMaxWidth, 56.0f)
        val measurePolicy = BoxLayout.boxMeasurePolicy(Alignment.Defaults.TopStart, false)
        val hashCode = java.lang.Long.hashCode(composer1.compoundKeyHash)
        val localMap = composer1.currentCompositionLocalMap()
        val materialized = ModifierMaterializer.materialize(composer1, modifier)
        val nodeFactory = ComposeUiNode.Setters.Constructor
        // Nodes can only be emitted through an applier, so a missing one aborts composition here
        // with an exception.
        if (composer1.applier == null) {
            ComposeErrors.invalidApplier()
            throw NullPointerException()
        }
        composer1.startReusableNode()
        // On first composition a new layout node is created. On recomposition the node already at
        // this position is reused and gets the settings written below.
        if (composer1.inserting) {
            composer1.createNode(nodeFactory)
        } else {
            composer1.useNode()
        }
        // The measure policy, resolved locals, key hash, deferred update and modifier are applied
        // in the same order for every node emitted in this file.
        Updater.set(composer1, ComposeUiNode.Setters.SetMeasurePolicy, measurePolicy)
        Updater.set(composer1, ComposeUiNode.Setters.SetResolvedCompositionLocals, localMap)
        Updater.set(composer1, ComposeUiNode.Setters.SetCompositeKeyHash, hashCode)
        Updater.update(composer1, ComposeUiNode.Setters.ApplyOnDeferred)
        Updater.set(composer1, ComposeUiNode.Setters.SetModifier, materialized)
        // Each branch opens a replace group with its own key, so switching confirmMode replaces
        // the other branch's content instead of reusing it.
        if (parentOwner.confirmMode) {
            composer1.startReplaceGroup(-716527932)
            // Arguments are passed as (saveOp, onBack, onExitSave), so this function's onBack
            // drives the child's close icon and onExitSave drives its check icon. The mask moves
            // saveOp's slot up one position (shl 3) into the child's saveOp slot. The onBack and
            // onExitSave slots (0x380, 0x1c00) stay in place, and those positions match the
            // child's two callback slots.
            ToolbarCloseConfirm(
                saveOp, onBack, onExitSave, composer1,
                (dirty and 0x1c00) or (((dirty shl 3) and 0x70) or 6 or (dirty and 0x380))
            )
            composer1.end(false)
        } else {
            composer1.startReplaceGroup(-716431150)
            // Shifting by 6 moves each callback slot down two positions. Example: onSave's changed
            // flag 16384 becomes 256, the flag of ToolbarActions' second parameter. parentOwner's
            // slot (0x70) is copied unshifted.
            val shifted = dirty shr 6
            // The child's parameters are (parentOwner, onExport, onSave, onRename, onSruler). So
            // this function's onSave reaches the back chevron, onRename the Save text, onSruler
            // the counterclockwise button and onExport the clockwise button.
            ToolbarActions(
                parentOwner, onSave, onRename, onSruler, onExport, composer1,
                (shifted and 0x70000) or
                    ((dirty and 0x70) or 6 or (shifted and 0x380) or (shifted and 0x1c00) or (0xe000 and shifted))
            )
            composer1.end(false)
        }
        composer1.end(true)
    } else {
        // The skip test found nothing to redo, so the output of the previous composition is kept
        // as it is.
        composer1.skipToGroupEnd()
    }
    // When a scope comes back, its block reruns this function with the same arguments and the
    // caller's original changed mask, not the computed dirty one.
    val scope = composer1.endRestartGroup()
    if (scope != null) {
        scope.block = EditToolbarRestart(saveOp, parentOwner, onBack, onExitSave, onSave, onRename, onSruler, onExport, changed)
    }
}

/**
 * Draws the normal-mode toolbar content: a back chevron at the start and, only when
 * parentOwner.hasChanges, a centered pair of history buttons and a Save text at the end.
 */
fun ToolbarActions(
    parentOwner: ComposeOwner, onExport: Function0<UnitObject>, onSave: Function0<UnitObject>,
    onRename: Function0<UnitObject>, onSruler: Function0<UnitObject>,
    composer: Composer, changed: Int
) {
    val composer1 = composer.startRestartGroup(2116315390)
    val applier = composer1.applier
    // parentOwner is always compared. Each callback is compared only when the caller's changed
    // mask leaves its slot empty; otherwise the caller's bits are kept as they are.
    var dirty = (if (composer1.changed(parentOwner)) 32 else 16) or changed
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer1.changedInstance(onExport)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer1.changedInstance(onSave)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer1.changedInstance(onRename)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer1.changedInstance(onSruler)) 131072 else 65536)
    }
    // Same skip test as in EditToolbar, over bit 0 and five parameter slots. 74898 is the pattern
    // in which every slot reads unchanged.
    if (composer1.shouldExecute(dirty and 1, (0x12493 and dirty) != 74898)) {
        val boxScope = BoxScopeInstance.INSTANCE
        val parentSize = boxScope.matchParentSize()
        val center = Alignment.Defaults.Center
        val modifier = PaddingModifiers.padding(boxScope.align(parentSize, center), 16.0f, 0.0f, 2)
        val measurePolicy = BoxLayout.boxMeasurePolicy(Alignment.Defaults.TopStart, false)
        val hashCode = java.lang.Long.hashCode(composer1.compoundKeyHash)
        val localMap = composer1.currentCompositionLocalMap()
        val materialized = ModifierMaterializer.materialize(composer1, modifier)
        val nodeFactory = ComposeUiNode.Setters.Constructor
        if (applier == null) {
            ComposeErrors.invalidApplier()
            throw NullPointerException()
        }
        composer1.startReusableNode()
        if (composer1.inserting) {
            composer1.createNode(nodeFactory)
        } else {
            composer1.useNode()
        }
        val setMeasurePolicy = ComposeUiNode.Setters.SetMeasurePolicy
        Updater.set(composer1, setMeasurePolicy, measurePolicy)
        val setLocals = ComposeUiNode.Setters.SetResolvedCompositionLocals
        Updater.set(composer1, setLocals, localMap)
        val setKeyHash = ComposeUiNode.Setters.SetCompositeKeyHash
        Updater.set(composer1, setKeyHash, hashCode)
        val applyDeferred = ComposeUiNode.Setters.ApplyOnDeferred
        Updater.update(composer1, applyDeferred)
        val setModifier = ComposeUiNode.Setters.SetModifier
        Updater.set(composer1, setModifier, materialized)
        val centerStart = Alignment.Defaults.CenterStart
        val empty = Modifier.Empty.INSTANCE
        // (dirty shr 3) and 0x70 moves onExport's slot (bits 7–9) into bits 4–6. That is the slot
        // of iconButton's second parameter, where the callback is passed.
        IconButtons.iconButton(
            R.drawable.ic_chevron_left, onExport, 0.0f, boxScope.align(empty, centerStart), null, 0.0f, false,
            composer1, (dirty shr 3) and 0x70, 116
        )
        // Without changes only the chevron is drawn. The else branch still opens and closes its
        // own empty replace group.
        if (parentOwner.hasChanges) {
            composer1.startReplaceGroup(-811229644)
            val rowModifier = boxScope.align(empty, center)
            val rowPolicy = RowLayout.rowMeasurePolicy(Arrangement.Start, Alignment.Defaults.Top, composer1, 0)
            val rowHash = java.lang.Long.hashCode(composer1.compoundKeyHash)
            val rowLocals = composer1.currentCompositionLocalMap()
            val rowMaterialized = ModifierMaterializer.materialize(composer1, rowModifier)
            if (applier == null) {
                ComposeErrors.invalidApplier()
                throw NullPointerException()
            }
            composer1.startReusableNode()
            if (composer1.inserting) {
                composer1.createNode(nodeFactory)
            } else {
                composer1.useNode()
            }
            Updater.set(composer1, setMeasurePolicy, rowPolicy)
            Updater.set(composer1, setLocals, rowLocals)
            NodeUpdates.setCompositeKeyHash(rowHash, composer1, setKeyHash, composer1, applyDeferred)
            Updater.set(composer1, setModifier, rowMaterialized)
            // The counterclockwise button gets history.canUndo and the clockwise one
            // history.canRedo as their boolean argument, so both follow the current history state
            // on each recomposition.
            val history = parentOwner.history
            // (dirty shr 9) and (dirty shr 12) bring the onRename and onSruler slots down to bits
            // 4–6, the same way the chevron's mask does for onExport.
            IconButtons.iconButton(
                R.drawable.ic_action_counterclockwise, onRename, 0.0f, null, null, 0.0f, history.canUndo,
                composer1, (dirty shr 9) and 0x70, 60
            )
            Spacers.spacer(composer1, SizeModifiers.width(empty, 24.0f))
            IconButtons.iconButton(
                R.drawable.ic_action_clockwise, onSruler, 0.0f, null, null, 0.0f, history.canRedo,
                composer1, (dirty shr 12) and 0x70, 60
            )
            // Ends the row node. The Save text that follows is placed in the outer Box, aligned to
            // CenterEnd.
            composer1.end(true)
            val saveText = StringResources.stringResource(R.string.action_save, composer1)
            val saveColor = (composer1.consume(ColorLocals.LocalAppColors) as AppColors).primary
            // The text is made clickable, and a tap calls onSave. Its color is the primary color
            // read from LocalAppColors.
            Texts.text(
                saveText,
                ClickableModifiers.clickable(boxScope.align(empty, Alignment.Defaults.CenterEnd), false, null, null, onSave, 15),
                saveColor, null, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer1, 0, 0, 262136
            )
            composer1.end(false)
        } else {
            composer1.startReplaceGroup(-810285942)
            composer1.end(false)
        }
        composer1.end(true)
    } else {
        composer1.skipToGroupEnd()
    }
    val scope = composer1.endRestartGroup()
    if (scope != null) {
        scope.block = ToolbarActionsRestart(parentOwner, onExport, onSave, onRename, onSruler, changed)
    }
}

/**
 * Draws the confirm-mode content: a row spaced edge to edge with a close icon, the saveOp string
 * when saveOp is non-null, and a check icon.
 */
fun ToolbarCloseConfirm(
    saveOp: Int?, onExitSave: Function0<UnitObject>, onBack: Function0<UnitObject>,
    composer: Composer, changed: Int
) {
    val composer1 = composer.startRestartGroup(856580244)
    // saveOp is compared only when the caller left its slot (0x30) empty. Both callbacks are
    // always compared.
    val dirty = (if ((changed and 0x30) == 0) (if (composer1.changed(saveOp)) 32 else 16) or changed else changed) or
        (if (composer1.changedInstance(onExitSave)) 256 else 128) or
        (if (composer1.changedInstance(onBack)) 2048 else 1024)
    // 1170 is 0x492, the masked pattern in which bit 0 is clear and every slot reads unchanged.
    // Any changed argument makes the comparison true.
    if (composer1.shouldExecute(dirty and 1, (dirty and 0x493) != 1170)) {
        val fillMaxWidth = SizeModifiers.FillMaxWidth
        val center = Alignment.Defaults.Center
        val modifier = PaddingModifiers.padding(BoxScopeInstance.INSTANCE.align(fillMaxWidth, center), 20.0f, 0.0f, 2)
        val rowPolicy = RowLayout.rowMeasurePolicy(Arrangement.SpaceBetween, Alignment.Defaults.CenterVertically, composer1, 54)
        val hashCode = java.lang.Long.hashCode(composer1.compoundKeyHash)
        val localMap = composer1.currentCompositionLocalMap()
        val materialized = ModifierMaterializer.materialize(composer1, modifier)
        val nodeFactory = ComposeUiNode.Setters.Constructor
        if (composer1.applier == null) {
            ComposeErrors.invalidApplier()
            throw NullPointerException()
        }
        composer1.startReusableNode()
        if (composer1.inserting) {
            composer1.createNode(nodeFactory)
        } else {
            composer1.useNode()
        }
        Updater.set(composer1, ComposeUiNode.Setters.SetMeasurePolicy, rowPolicy)
        Updater.set(composer1, ComposeUiNode.Setters.SetResolvedCompositionLocals, localMap)
        Updater.set(composer1, ComposeUiNode.Setters.SetCompositeKeyHash, hashCode)
        Updater.update(composer1, ComposeUiNode.Setters.ApplyOnDeferred)
        Updater.set(composer1, ComposeUiNode.Setters.SetModifier, materialized)
        // onExitSave's slot (bits 7–9) shifted by 3 lands in bits 4–6, iconButton's callback slot.
        // The check icon below shifts onBack's slot by 6 for the same reason.
        IconButtons.iconButton(
            R.drawable.ic_button_close_light, onExitSave, 0.0f, null, null, 0.0f, false,
            composer1, (dirty shr 3) and 0x70, 124
        )
        // A null saveOp leaves the middle of the SpaceBetween row empty, with the two icons still
        // pushed to the edges.
        if (saveOp == null) {
            composer1.startReplaceGroup(-1906850902)
            composer1.end(false)
        } else {
            composer1.startReplaceGroup(-1906850901)
            Texts.text(
                StringResources.stringResource(saveOp, composer1), null,
                (composer1.consume(ColorLocals.LocalAppColors) as AppColors).onBackground,
                null, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer1, 0, 0, 262138
            )
            composer1.end(false)
        }
        IconButtons.iconButton(
            R.drawable.ic_check_outlined, onBack, 0.0f, null, null, 0.0f, false,
            composer1, (dirty shr 6) and 0x70, 124
        )
        composer1.end(true)
    } else {
        composer1.skipToGroupEnd()
    }
    // As in the other two functions, the restart block keeps the caller's changed value.
    val scope = composer1.endRestartGroup()
    if (scope != null) {
        scope.block = ToolbarCloseConfirmRestart(saveOp, onExitSave, onBack, changed)
    }
}
