/*
 * Shows each visible dialog destination of a DialogHostState in a dialog window and keeps
 * lifecycles and transitions in step with the back stack. DialogHost filters the collected back
 * stack into visible entries and passes them to DialogEntries, which attaches a lifecycle effect
 * to each back stack entry. It then opens one window per visible entry and finally launches
 * DialogHostEffect. Each dialog's dispose effect and that launched effect share the remembered
 * list of dialogs being disposed. Both functions skip when their inputs are unchanged and register
 * a restart block with the same arguments.
 */
package unnamed

fun DialogHost(navigator: DialogHostState, composer: ComposerApi, changed: Int) {
    val restartComposer = composer.startRestartGroup(294589392)
    // The navigator slot is 4 when changed and 2 when not. With changed 0 and the same navigator,
    // the masked value is 2, so the body is skipped only if the composer is also skipping.
    if ((((if (restartComposer.changedInstance(navigator)) 4 else 2) or changed) and 3) != 2 || !restartComposer.isSkipping()) {
        val saveableStateHolder = SaveableStates.rememberStateHolder(restartComposer)
        val backStackState = FlowStates.collectAsState(navigator.navState().backStack, restartComposer)
        val navBackStackEntries = backStackState.value as List<*>
        val showAllEntries = restartComposer.consume(BooleanLocals.showAllEntries) as Boolean
        val entriesChanged = restartComposer.changed(navBackStackEntries)
        // Remembered values are read in slot order. Empty marks the first composition, and a new
        // value is stored whenever its keys have changed.
        var remembered = restartComposer.rememberedValue()
        val empty = ComposerApi.Empty
        // The filter runs again only when the back stack list itself changes. A later lifecycle
        // change of an entry does not rerun it here.
        if (entriesChanged || remembered === empty) {
            val entries = StateList<BackStackEntry>()
            remembered = entries
            // Only entries that already reached STARTED are shown, unless all entries are requested.
            val startedEntries = ArrayList<BackStackEntry>()
            for (item in navBackStackEntries) {
                val backStackEntry = item as BackStackEntry
                if (showAllEntries || backStackEntry.lifecycleHolder.lifecycle.currentState.compareTo(EntryLifecycleBase.State.STARTED) >= 0) {
                    startedEntries.add(backStackEntry)
                }
            }
            entries.addAll(startedEntries)
            restartComposer.updateRememberedValue(remembered)
        }
        val visibleEntries = remembered as StateList<BackStackEntry>
        // Every back stack entry, not just the visible ones, is passed as entriesInTransition.
        DialogEntries(visibleEntries, backStackState.value as List<BackStackEntry>, restartComposer, 0)

        val transitionsInProgress = FlowStates.collectAsState(navigator.navState().transitionsInProgress, restartComposer)
        var rememberedDisposed = restartComposer.rememberedValue()
        // Created on first composition and never rekeyed, so the same list instance survives
        // recompositions.
        if (rememberedDisposed === empty) {
            rememberedDisposed = StateList<BackStackEntry>()
            restartComposer.updateRememberedValue(rememberedDisposed)
        }
        val dialogsBeingDisposed = rememberedDisposed as StateList<BackStackEntry>

        restartComposer.startReplaceGroup(-367418626)
        for (dialog in visibleEntries) {
            val destination = dialog.destination as DialogHostState.DialogDestination
            val dismissChanged = restartComposer.changedInstance(navigator) or restartComposer.changedInstance(dialog)
            var rememberedDismiss = restartComposer.rememberedValue()
            if (dismissChanged || rememberedDismiss === empty) {
                rememberedDismiss = DismissDialogAction(navigator, dialog)
                restartComposer.updateRememberedValue(rememberedDismiss)
            }
            val onDismissRequest = rememberedDismiss as () -> Unit
            val properties = destination.properties
            DialogWindows.dialog(onDismissRequest, properties, ComposableLambdas.rememberLambda(1129586364, object : TwoArgFunction {
                override fun invoke(p1: Any?, p2: Any?): Any? {
                    val contentComposer = p1 as ComposerApi
                    // The window content is skipped when the composer is skipping and the low bits
                    // of the incoming flags equal 2.
                    if (((p2 as Number).toInt() and 3) == 2 && contentComposer.isSkipping()) {
                        contentComposer.skipToGroupEnd()
                    } else {
                        val effectChanged = contentComposer.changedInstance(dialog) or contentComposer.changedInstance(navigator)
                        var rememberedEffect = contentComposer.rememberedValue()
                        if (effectChanged || rememberedEffect === ComposerApi.Empty) {
                            // This dispose effect is keyed on the dialog and receives the shared
                            // dialogsBeingDisposed list.
                            rememberedEffect = DialogEntryDisposeEffect(navigator, dialog, dialogsBeingDisposed)
                            contentComposer.updateRememberedValue(rememberedEffect)
                        }
                        Effects.disposableEffect(dialog, rememberedEffect as OneArgFunction, contentComposer)
                        val content = ComposableLambdas.rememberLambda(-497631156, DialogEntryContent(destination, dialog), contentComposer)
                        EntryOwners.provideOwners(dialog, saveableStateHolder as SaveableHolder, content, contentComposer, 384)
                    }
                    return Unit
                }
            }, restartComposer), restartComposer, 384, 0)
        }
        restartComposer.end(false)

        val transitions = transitionsInProgress.value as Set<*>
        // A new effect body is built when the transitions state or the navigator changes. The
        // transitions set and dialogsBeingDisposed are passed to launchedEffect together with that
        // body.
        val launchChanged = restartComposer.changed(transitionsInProgress) or restartComposer.changedInstance(navigator)
        var rememberedLaunch = restartComposer.rememberedValue()
        if (launchChanged || rememberedLaunch === empty) {
            rememberedLaunch = DialogHostEffect(transitionsInProgress, navigator, dialogsBeingDisposed, null)
            restartComposer.updateRememberedValue(rememberedLaunch)
        }
        Effects.launchedEffect(transitions, dialogsBeingDisposed, rememberedLaunch as TwoArgFunction, restartComposer)
    } else {
        restartComposer.skipToGroupEnd()
    }
    val scope = restartComposer.endRestartGroup()
    if (scope != null) {
        // When this scope is invalidated, the restart block calls DialogHost again with the same
        // navigator and flags.
        scope.updateBlock = DialogHostRestart(navigator, changed)
    }
}

fun DialogEntries(visibleEntries: List<BackStackEntry>, entriesInTransition: Collection<BackStackEntry>, composer: ComposerApi, changed: Int) {
    val restartComposer = composer.startRestartGroup(1537894851)
    // 0x13 keeps bit 0 and the low bit of both slots. A result of 18 means slot 0 holds 2 and slot
    // 1 holds 16, so both lists were reported unchanged.
    if ((((if (restartComposer.changedInstance(visibleEntries)) 4 else 2) or changed or (if (restartComposer.changedInstance(entriesInTransition)) 32 else 16)) and 0x13) == 18 && restartComposer.isSkipping()) {
        restartComposer.skipToGroupEnd()
    } else {
        val showAllEntries = restartComposer.consume(BooleanLocals.showAllEntries) as Boolean
        for (entry in entriesInTransition) {
            val lifecycle = entry.lifecycleHolder.lifecycle
            // Each entry's effect is rebuilt when showAllEntries, the visible list or the entry
            // changes. It is keyed on that entry's lifecycle.
            val keysChanged = restartComposer.changedBoolean(showAllEntries) or restartComposer.changedInstance(visibleEntries) or restartComposer.changedInstance(entry)
            var rememberedEffect = restartComposer.rememberedValue()
            if (keysChanged || rememberedEffect === ComposerApi.Empty) {
                rememberedEffect = EntryLifecycleEffect(entry, visibleEntries, showAllEntries)
                restartComposer.updateRememberedValue(rememberedEffect)
            }
            Effects.disposableEffect(lifecycle, rememberedEffect as OneArgFunction, restartComposer)
        }
    }
    val scope = restartComposer.endRestartGroup()
    if (scope != null) {
        scope.updateBlock = DialogEntriesRestart(visibleEntries, entriesInTransition, changed)
    }
}
