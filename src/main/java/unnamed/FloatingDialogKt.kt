/*
 * Records changed arguments in dirty, then, when the o check passes, picks the modifier, gets
 * sheet state from x66.f, handles the cancelable effect and calls x66.a with
 * FloatingDialogContent; otherwise it skips. Either way a FloatingDialogRestart holding the
 * arguments goes into the scope from W(), if any.
 */
package unnamed

import android.app.Activity

/**
 * Modal sheet built from [colors] and [properties]. When [cancelable] is set, an effect bound to the
 * hosting activity is kept while the sheet is in the composition.
 */
fun ShowFloatingDialog(
    onDismissRequest: () -> Unit,
    modifier: n76,
    colors: tr1,
    cancelable: Boolean,
    properties: va2,
    content: rw1,
    composer: n02,
    changed: Int,
) {
    val restartComposer = composer.h(-1291799905)
    // Where an argument's bits in changed are zero, they are taken from the composer's check of
    // that argument, one of two constants; otherwise the caller's bits stand. Each argument below
    // repeats this.
    val dirtyHead = (if ((changed and 6) == 0) (if (restartComposer.w(onDismissRequest)) 4 else 2) or changed else changed) or 0x30
    var dirty = (if ((changed and 0x180) == 0) dirtyHead or (if (restartComposer.J(colors)) 256 else 128) else dirtyHead) or 0xc00
    if ((changed and 0x6000) == 0) {
        dirty = dirty or if (restartComposer.a(cancelable)) 16384 else 8192
    }
    if ((changed and 0x30000) == 0) {
        dirty = dirty or if (restartComposer.J(properties)) 131072 else 65536
    }
    if ((changed and 0x180000) == 0) {
        dirty = dirty or if (restartComposer.w(content)) 1048576 else 524288
    }
    val actualModifier: n76
    if (restartComposer.o(dirty and 1, (dirty and 0x92493) != 599186)) {
        restartComposer.v0()
        // The given modifier is kept only when the low bit of changed is set and c0() is false;
        // otherwise n76.a.a replaces it.
        if ((changed and 1) != 0 && !restartComposer.c0()) {
            restartComposer.C()
            actualModifier = modifier
        } else {
            actualModifier = n76.a.a
        }
        restartComposer.V()
        val sheetState = x66.f(6, 2, restartComposer)
        val activity = restartComposer.G(kf.b) as? Activity
        if (cancelable) {
            restartComposer.K(-1103452403)
            val activityChanged = restartComposer.w(activity)
            var effect = restartComposer.v()
            // A new ActivityEffect is made only when the activity check reports a change or v()
            // returned n02.a.a, then stored with p for later passes.
            if (activityChanged || effect === n02.a.a) {
                effect = ActivityEffect(activity, 0)
                restartComposer.p(effect)
            }
            h93.a(oea.a, effect as k14, restartComposer)
            restartComposer.U(false)
        } else {
            restartComposer.K(-1103246749)
            restartComposer.U(false)
        }
        restartComposer.K(-174126485)
        restartComposer.U(false)
        x66.a(
            onDismissRequest, actualModifier, sheetState, 0f, false, properties, 0L, 0L, colors.a, null,
            FloatingDialogSlot(), null,
            sw1.b(-875028867, FloatingDialogContent(content), restartComposer),
            restartComposer, dirty and 0x7007e,
        )
    } else {
        restartComposer.C()
        actualModifier = modifier
    }
    val scope = restartComposer.W()
    if (scope != null) {
        scope.d = FloatingDialogRestart(onDismissRequest, actualModifier, colors, cancelable, properties, content, changed)
    }
}
