package com.alreno.aruler

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import org.robolectric.Shadows.shadowOf

/** The Compose semantics of a window (an activity's or a dialog's), for the tests of Compose screens. */
object ComposeNodes {
    fun root(view: View): ViewRootForTest? =
        view as? ViewRootForTest ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { root(it) }

    /** The nodes of the Compose content below a window's decor view. */
    fun nodes(decorView: View): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(root(decorView)!!.semanticsOwner.rootSemanticsNode)
    }

    fun nodes(activity: Activity): List<SemanticsNode> = nodes(activity.window.decorView)

    /** Runs the main looper until done holds, for work on background threads; fails after about 10 s. */
    fun waitFor(done: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    fun label(node: SemanticsNode) = listOfNotNull(
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "),
    ).joinToString(" ")

    fun labels(activity: Activity) = nodes(activity).map { label(it) }.filter { it.isNotEmpty() }

    /** Clicks the first clickable node whose label starts with text, then runs the main looper. */
    fun click(activity: Activity, text: String) {
        val node = nodes(activity).first { label(it).startsWith(text) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
