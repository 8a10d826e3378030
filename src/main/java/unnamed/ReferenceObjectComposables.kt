/*
 * Draws list items for reference objects. Each function opens a restart group, folds its
 * parameters' change state into a dirty bit set, and skips the body when every parameter is
 * unchanged. After endRestartGroup it stores a restart object holding its original arguments.
 * ReferenceActionItem calls ItemContainer directly. CustomReferenceItem and StandardReferenceItem
 * build a name, a size text and an icon, then call LabeledItem, which wraps them in
 * ItemContainer's rounded, clickable, full-width box node. Each call shifts dirty bits into the
 * callee's parameter slots.
 */
package unnamed

import com.alreno.aruler.data.model.ReferenceObject2D

/**
 * Элемент с общим содержимым в базовом контейнере.
 */
fun ReferenceActionItem(
    onClick: () -> Unit,
    size: UiModifier,
    composer: ComposeContext,
    changed: Int,
) {
    // Each parameter owns a three-bit slot of dirty: the first at mask 6, then 0x30, 0x180 and so
    // on. Within a slot, 2 means unchanged and 4 means changed, each scaled by 8 per slot.
    val group = composer.beginRestartGroup(-1600255822)
    // Both parameters are compared here even when changed already carries their state.
    val dirty = (if (group.changedInstance(onClick)) 4 else 2) or changed or (if (group.changed(size)) 32 else 16)
    // The second argument is false only when bit 0 is clear and both unchanged bits, 2 and 16, are
    // set, which is when masking with 0x13 gives 18.
    if (group.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
        // Example: onClick changed and size unchanged give dirty 4 or 16 = 20. Then (20 shl 3) and
        // 0x70 = 32 puts onClick in ItemContainer's second slot, (20 shr 3) and 0xe = 2 puts size
        // in its first, and 0x180 fills the content slot.
        ItemContainer(
            size,
            onClick,
            ReferenceItemSingletons.actionContent,
            group,
            ((dirty shl 3) and 0x70) or (((dirty shr 3) and 0xe) or 0x180)
        )
    } else {
        group.skipGroup()
    }
    val scope = group.endRestartGroup()
    if (scope != null) {
        // Set only when endRestartGroup returns a scope; the restart object receives changed, not
        // dirty.
        scope.block = ReferenceActionItemRestart(onClick, size, changed)
    }
}

/**
 * Элемент пользовательского размера: имя, размеры и значок.
 */
fun CustomReferenceItem(
    item: ReferenceObject2D.Custom,
    onCreateNew: () -> Unit,
    onEdit: () -> Unit,
    unitSystem: UnitSystem,
    size: UiModifier,
    composer: ComposeContext,
    changed: Int,
) {
    val group = composer.beginRestartGroup(925032325)
    var dirty: Int
    // A slot already filled in changed is taken as given, and only empty slots are compared. The
    // slots are item at 6, onCreateNew at 0x30, onEdit at 0x180, unitSystem at 0xc00 (by ordinal)
    // and size at 0x6000.
    if ((changed and 6) == 0) {
        dirty = (if (group.changed(item)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (group.changedInstance(onCreateNew)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (group.changedInstance(onEdit)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (group.changedInt(unitSystem.ordinal)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (group.changed(size)) 16384 else 8192)
    }
    // 0x2493 keeps bit 0 and the unchanged bit of all five slots: 2 + 16 + 128 + 1024 + 8192 =
    // 9362.
    if (group.shouldExecute(dirty and 1, (dirty and 0x2493) != 9362)) {
        val name = item.name
        val text = formatSize(item, unitSystem)
        // The icon is an ItemIconContent for item, remembered under a fixed key.
        val painter = ComposableWrappers.remember(1155988537, ItemIconContent(item, 0), group)
        // Example: a changed onCreateNew (32) becomes 16384, LabeledItem's changed bit for
        // onClick. A changed onEdit (256) becomes 131072 in its long-click slot. Size's 16384 shr
        // 6 gives 256 in the size slot. 0xc00 fills painter, and the text slots are left for
        // LabeledItem to check.
        val shifted = dirty shl 9
        LabeledItem(
            name,
            text,
            size,
            painter,
            onCreateNew,
            onEdit,
            group,
            ((dirty shr 6) and 0x380) or 0xc00 or (0xe000 and shifted) or (shifted and 0x70000),
            0
        )
    } else {
        group.skipGroup()
    }
    val scope = group.endRestartGroup()
    if (scope != null) {
        scope.block = CustomReferenceItemRestart(item, onCreateNew, onEdit, unitSystem, size, changed)
    }
}

/**
 * Элемент предопределённого размера: название из ресурсов, размеры и значок.
 */
fun StandardReferenceItem(
    item: ReferenceObject2D.Default,
    onClick: () -> Unit,
    unitSystem: UnitSystem,
    size: UiModifier,
    composer: ComposeContext,
    changed: Int,
) {
    val group = composer.beginRestartGroup(-2024405029)
    var dirty: Int
    // Slots here are item at 6, onClick at 0x30, unitSystem at 0x180 (by ordinal) and size at
    // 0xc00.
    if ((changed and 6) == 0) {
        dirty = (if (group.changed(item)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (group.changedInstance(onClick)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (group.changedInt(unitSystem.ordinal)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (group.changed(size)) 2048 else 1024)
    }
    // 1170 = 2 + 16 + 128 + 1024, so the body is skipped only when all four parameters are
    // unchanged and bit 0 is clear.
    if (group.shouldExecute(dirty and 1, (dirty and 0x493) != 1170)) {
        // The long-click argument is null and defaults 32 sets bit 0x20, so LabeledItem treats it
        // as absent. Size moves from 0x1c00 into LabeledItem's 0x380 slot, and onClick moves into
        // its 0xe000 slot.
        LabeledItem(
            StringResources.load(item.nameRes, group),
            formatSize(item, unitSystem),
            size,
            ComposableWrappers.remember(604772495, StandardItemIcon(item), group),
            onClick,
            null,
            group,
            ((dirty shr 3) and 0x380) or 0xc00 or ((dirty shl 9) and 0xe000),
            32
        )
    } else {
        group.skipGroup()
    }
    val scope = group.endRestartGroup()
    if (scope != null) {
        scope.block = StandardReferenceItemRestart(item, onClick, unitSystem, size, changed)
    }
}

/**
 * Базовый контейнер для элементов размеров.
 */
fun ItemContainer(
    modifier: UiModifier,
    onClick: () -> Unit,
    content: ComposableWrapper,
    composer: ComposeContext,
    changed: Int,
) {
    // Slots are modifier at 6, onClick at 0x30 and content at 0x180. Callers that pass 0x180 skip
    // the content comparison.
    val group = composer.beginRestartGroup(902077602)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (group.changed(modifier)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (group.changedInstance(onClick)) 32 else 16)
    }
    val dirty2 = if ((changed and 0x180) == 0) dirty or (if (group.changedInstance(content)) 256 else 128) else dirty
    // 0x93 keeps bit 0 and the unchanged bits 2, 16 and 128; 146 means all three are unchanged and
    // bit 0 is clear.
    if (group.shouldExecute(dirty2 and 1, (dirty2 and 0x93) != 146)) {
        // Built in call order: full width at fraction 1.0, a clip to a 24-radius rounded shape,
        // the palette's itemBackground, then clickable with onClick.
        val boxModifier = ClickModifiers.clickable(
            BackgroundModifiers.background(
                ClipModifiers.clip(SizeModifiers.fillWidth(modifier, 1.0f), RoundedShapes.ofRadius(24.0f)),
                (group.consume(PaletteLocals.palette) as Palette).itemBackground,
                BasicShapes.defaultShape
            ),
            false,
            null,
            null,
            onClick,
            15
        )
        val measurePolicy = BoxLayouts.measurePolicy(ContentAlignment.Defaults.standard, false)
        val keyHash = group.compoundKeyHash.hashCode()
        val locals = group.currentLocals()
        val materialized = ModifierMaterializer.materialize(group, boxModifier)
        val factory = UiNode.Ops.factory
        // invalidApplier runs when the composer has no applier, before any node is started.
        if (group.applier == null) {
            ApplierChecks.invalidApplier()
        }
        group.startReusableNode()
        // While inserting, a new node is created from the factory; otherwise the node already at
        // this position is reused.
        if (group.inserting) {
            group.createNode(factory)
        } else {
            group.useNode()
        }
        // Properties are written before content runs, and applyKeyHash runs after setKeyHash so
        // that it sees the new hash.
        NodeUpdates.set(group, UiNode.Ops.setMeasurePolicy, measurePolicy)
        NodeUpdates.set(group, UiNode.Ops.setLocals, locals)
        NodeUpdates.set(group, UiNode.Ops.setKeyHash, keyHash)
        NodeUpdates.update(group, UiNode.Ops.applyKeyHash)
        NodeUpdates.set(group, UiNode.Ops.setModifier, materialized)
        // 6 fills the scope slot, and the content slot's bits 7-9 shift down to bits 4-6. Example:
        // 0x180 in that slot passes 0x30 or 6 = 0x36.
        content.invoke(BoxScopes.instance, group, ((dirty2 shr 3) and 0x70) or 6)
        group.endNode(true)
    } else {
        group.skipGroup()
    }
    val scope = group.endRestartGroup()
    if (scope != null) {
        scope.block = ItemContainerRestart(modifier, onClick, content, changed)
    }
}

fun LabeledItem(
    text: String,
    trailingText: String,
    size: UiModifier,
    painter: ComposableWrapper,
    onClick: () -> Unit,
    onContextMenuLongClick: (() -> Unit)?,
    composer: ComposeContext,
    changed: Int,
    defaults: Int,
) {
    // Slots are text at 6, trailingText at 0x30, size at 0x180, painter at 0xc00, onClick at
    // 0x6000 and onContextMenuLongClick at 0x30000.
    val group = composer.beginRestartGroup(2060541332)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (group.changed(text)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (group.changed(trailingText)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (group.changed(size)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (group.changedInstance(painter)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (group.changedInstance(onClick)) 16384 else 8192)
    }
    // Бит 0x20 в defaults: обработчик долгого нажатия не передан
    val longClickDefault = defaults and 0x20
    if (longClickDefault != 0) {
        // Setting both long-click bits includes 65536, the slot's unchanged bit, so the slot
        // counts as unchanged below.
        dirty = dirty or 0x30000
    } else if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (group.changedInstance(onContextMenuLongClick)) 131072 else 65536)
    }
    // 0x12493 keeps bit 0 and six unchanged bits: 2 + 16 + 128 + 1024 + 8192 + 65536 = 74898.
    val longClick: (() -> Unit)?
    if (group.shouldExecute(dirty and 1, (0x12493 and dirty) != 74898)) {
        longClick = if (longClickDefault != 0) null else onContextMenuLongClick
        // Example for the last argument: a changed onClick (16384) gives (16384 shr 9) and 0x70 =
        // 32 for ItemContainer's onClick. An unchanged size (128) gives (128 shr 6) and 0xe = 2
        // for its modifier.
        ItemContainer(
            size,
            onClick,
            ComposableWrappers.remember(-1571741637, LabeledItemContent(longClick, painter, text, trailingText), group),
            group,
            ((dirty shr 9) and 0x70) or (((dirty shr 6) and 0xe) or 0x180)
        )
    } else {
        group.skipGroup()
        // When skipped, the raw argument is kept; the restart object also receives defaults, so
        // the next run resolves the argument again.
        longClick = onContextMenuLongClick
    }
    val scope = group.endRestartGroup()
    if (scope != null) {
        scope.block = LabeledItemRestart(text, trailingText, size, painter, onClick, longClick, changed, defaults)
    }
}

/**
 * Размеры «короткая x длинная»; обозначение единиц добавляется, если активная система не имперская.
 */
fun formatSize(size: ReferenceObject2D, unitSystem: UnitSystem): String {
    // Each side is divided by unitSystem.toMetersFraction before formatting; for example, 0.5 over
    // 0.01 passes 50.0.
    val text = "${
        UnitFormatter.format(
            size.sideShort / unitSystem.toMetersFraction,
            unitSystem
        )
    } x ${
        UnitFormatter.format(
            size.sideLong / unitSystem.toMetersFraction,
            unitSystem
        )
    }"
    // Whether to add a suffix is decided by UnitFormatter.activeUnit, not by the unitSystem
    // argument.
    if (UnitFormatter.activeUnit.isImperial) {
        return text
    }
    return "$text ${UnitFormatter.activeUnit.shortName}"
}
