/*
 * Drives the app one step at a time and prints what a user would see. Each step goes through run
 * to a handler that acts on the top of a stack of activity controllers. follow then settles that
 * stack: it starts what the top launched, removes finished screens and hands their results down.
 * show then prints the top's views, Compose semantics, dialog, toast and pending permission
 * request. Requests that leave the app wait in outside until pick or back, while answered and
 * denials carry permission state from one step to the next. Handlers read top, which needs a
 * non-empty stack, so the loop stops as soon as the stack empties.
 */
package com.alreno.aruler.start

import android.app.Activity
import android.app.Dialog
import android.app.LocaleManager
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.net.Uri
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.alreno.aruler.ar.ARBaseActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The start command's host: runs the app under Robolectric from the manifest's launcher activity (with the real
 * Application) and takes steps from -Dapp.script (";"-separated), -Dapp.scriptFile or standard input, printing the
 * screen after each. Not named *Test, so Surefire skips it; RunApp runs it. Steps: click <text|id>, press <text|id>,
 * type <id|"label"> <text>, tap <x> <y>, drag <x1> <y1> <x2> <y2>, back, wait <ms>, allow, deny, pick <image file>,
 * start <activity class> [key=value ...], move <x,y,z,pitch>, shot <file.png>, quit.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppSession {
    /**
     * One screen on the stack. The intent and requestCode are kept so that a result can go to the
     * screen below when this one finishes; a requestCode below zero means no result is wanted.
     */
    private class Entry(val c: ActivityController<out Activity>, val intent: Intent, val requestCode: Int) {
        /**
         * Read through the controller on each use, so it follows the new instance after recreate.
         */
        val a: Activity get() = c.get()
    }
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Screens in start order; the last is the top, which every step acts on, and empty means the
     * app has finished.
     */
    private val stack = ArrayList<Entry>()
    /**
     * The permission request last answered by allow or deny, compared by identity so that show and
     * permission stop treating it as pending.
     */
    private var answered: ShadowActivity.PermissionsRequest? = null
    /**
     * Per permission, how many times deny was given; it sets the rationale flag below.
     */
    private val denials = HashMap<String, Int>()
    /**
     * Set by start and cleared by answerOutside; while it is set, back answers it with
     * RESULT_CANCELED instead of sending the back key.
     */
    private var outside: Pair<Activity, Intent>? = null  // a request that an app outside answers (pick or back)
    /**
     * The last toast printed, so that each toast prints only once.
     */
    private var toast: Any? = null
    /**
     * Throws on an empty stack, which is why run checks the stack before show.
     */
    private val top get() = stack.last().a
    private val appLocales get() = app.getSystemService(LocaleManager::class.java).applicationLocales
    /**
     * The locales that follow saw last; a change makes it recreate every screen.
     */
    private var locales = appLocales

    @Test fun run() {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The first match is taken; a manifest without a launcher entry ends the session here.
        val info = app.packageManager.queryIntentActivities(main, 0).firstOrNull()?.activityInfo
            ?: error("no launcher activity for ${app.packageName} in the manifest")
        println("(application ${app.javaClass.name})")
        // The device's mail app, which takes mailto: links.
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        // With this filter, an ACTION_SENDTO mailto: intent resolves to an activity outside the
        // app's package, so start reports it instead of failing.
        shadowOf(app.packageManager).addIntentFilterForActivity(mail,
            IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto"); addCategory(Intent.CATEGORY_DEFAULT) })
        // An activity-alias has targetActivity set, and the real class is started in its place; -1
        // means no result is expected.
        start(main.setClassName(app.packageName, info.targetActivity ?: info.name), -1)
        // Settles whatever the first screen started or finished during setup before the first
        // print.
        follow(); show()
        // Interactive only when the steps come from standard input.
        val interactive = System.getProperty("app.script").isNullOrBlank() && System.getProperty("app.scriptFile") == null
        for (line in steps()) {
            val step = line.trim()
            if (step.isEmpty() || step.startsWith("#")) continue
            // Echoes each step unless it was typed at a console, so that scripted or piped output
            // shows what ran.
            if (!interactive || System.console() == null) println("> $step")
            // Ends the loop before anything further runs; the teardown below still happens.
            if (step == "quit" || step == "exit") break
            // A failing step is reported and the session goes on; follow is skipped then, and the
            // next step's follow catches up.
            try { run(step); follow() } catch (e: Throwable) { println("(error: $e)"); e.cause?.let { println("(cause: $it)") } }
            if (stack.isEmpty()) { println("(the app has finished)"); break }
            show()
        }
        // Tears down the remaining screens top first, ignoring lifecycle errors.
        stack.reversed().forEach { runCatching { it.c.pause().stop().destroy() } }
    }

    private fun steps(): Sequence<String> {
        // A blank app.script falls through to the next source; "click OK;wait 500" gives two
        // steps, each trimmed by run.
        System.getProperty("app.script")?.takeIf { it.isNotBlank() }?.let { return it.split(';').asSequence() }
        System.getProperty("app.scriptFile")?.let { return File(it).readLines().asSequence() }
        val input = System.`in`.bufferedReader()
        // Lazy: reads one line each time the loop asks and ends at end of input, where readLine
        // returns null; the prompt appears only at a console.
        return generateSequence { if (System.console() != null) print("> "); input.readLine() }
    }

    private fun run(step: String) {
        // The appended empty string guarantees a second element, so a bare "back" gets an empty
        // arg. The limit of 2 keeps the rest with its spaces, e.g. "type name Ann Lee" gives cmd
        // type and arg "name Ann Lee".
        val (cmd, arg) = (step.split(Regex("\\s+"), 2) + "").let { it[0] to it[1] }
        // type takes a quoted label or a single word, then the rest as text, e.g. type "First
        // name" Ann fills First name with Ann; tap is a touch with no moves, drag one with 20.
        when (cmd) {
            "click" -> click(arg)
            "press" -> press(arg)
            "type" -> { val (id, text) = Regex("^(\"[^\"]*\"|\\S+)\\s*(.*)$").find(arg)!!.destructured; type(id.trim('"'), text) }
            "tap" -> { val (x, y) = arg.split(Regex("\\s+")).map { it.toFloat() }; touch(x, y, x, y, 0) }
            "drag" -> { val (x1, y1, x2, y2) = arg.split(Regex("\\s+")).map { it.toFloat() }; touch(x1, y1, x2, y2, 20) }
            "back" -> outside?.let { answerOutside(Activity.RESULT_CANCELED, null) } ?: backKey()
            "pick" -> pick(File(arg).absoluteFile)
            "start" -> startDeclared(arg)
            // In real time, so that the app's own threads (an AR screen's render thread) run as long.
            "wait" -> { pass(arg.toLong()); idle(0) }
            "allow", "deny" -> permission(cmd == "allow")
            // The user moves the device: the ARCore stand-in's camera pose (README).
            "move" -> System.setProperty("arcore.camera", arg)
            "shot" -> shot(arg.ifEmpty { "screen.png" })
            else -> println("(unknown step; use click, press, type, tap, drag, back, wait, allow, deny, pick, start, move, shot, quit)")
        }
    }

    // ---- activities ----
    private fun start(intent: Intent, requestCode: Int) {
        // A permission request is not treated as a screen; it stays pending until allow or deny.
        if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") return // answered by allow / deny
        // An explicit component counts only inside this package, and an implicit intent counts
        // only if it resolves to an activity of this package; targetActivity again maps aliases to
        // their class.
        val info = (intent.component?.takeIf { it.packageName == app.packageName }?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
                ?.takeIf { it.packageName == app.packageName && intent.component == null }?.let { it.targetActivity ?: it.name })
        // Anything else leaves the app. When a result is expected and a screen exists, the request
        // waits for pick or back, and a newer one replaces an older one.
        if (info == null) {
            if (requestCode >= 0 && stack.isNotEmpty()) {
                outside = top to intent
                println("(started outside the app, waiting for its answer: ${describe(intent)}; answer with pick <file> or back)")
            } else println("(started outside the app: ${describe(intent)})")
            return
        }
        // The order follows the device: the old top pauses, setup creates and resumes the new
        // screen, then the old top stops.
        @Suppress("UNCHECKED_CAST") val cls = Class.forName(info) as Class<Activity>
        val prev = stack.lastOrNull()
        prev?.c?.pause()
        stack += Entry(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode)
        prev?.c?.stop()
    }

    private fun describe(i: Intent) = listOfNotNull(i.action, i.dataString, i.type, i.component?.flattenToShortString(),
        i.extras?.keySet()?.joinToString(prefix = "extras ") { "$it=${i.extras!!.get(it)}" }).joinToString(" ")

    /**
     * Repeats until nothing changes. A newly started activity is pushed before finished screens
     * are removed, and each round idles the looper so that callbacks they trigger run before the
     * next check.
     */
    private fun follow() {
        // Runs pending main-thread work first, so that starts and finishes posted by the last step
        // are visible.
        idle(0)
        // The platform's part: a new app language brings the running screens back in it.
        if (appLocales != locales) { locales = appLocales; stack.forEach { it.c.recreate() }; idle(0) }
        while (stack.isNotEmpty()) {
            // Only the top's starts are read; reading consumes the entry, so each start happens
            // once.
            val next = shadowOf(top).nextStartedActivityForResult
            if (next != null) { start(next.intent, next.requestCode); idle(0); continue }
            // Any screen, not only the top, can be finishing, e.g. one that called finish while
            // under another.
            val done = stack.filter { it.a.isFinishing || it.a.isDestroyed }
            if (done.isEmpty()) return
            for (e in done) {
                // An identity check, since the same Entry object is compared.
                val wasTop = e === stack.last()
                stack.remove(e)
                // The top screen is still running and gets the full pause, stop and destroy; a
                // screen below is already stopped and is only destroyed.
                runCatching { if (wasTop) e.c.pause().stop().destroy() else e.c.destroy() }
                if (wasTop && stack.isNotEmpty()) {
                    // The new top receives the finished screen's result with the intent that
                    // started it; entries with requestCode -1 send nothing.
                    if (e.requestCode >= 0) shadowOf(top).receiveResult(e.intent, shadowOf(e.a).resultCode, shadowOf(e.a).resultIntent)
                    // The revealed screen restarts and resumes, as on a device when the screen
                    // above it is removed.
                    stack.last().c.restart().resume()
                }
            }
            idle(0)
        }
    }

    /**
     * Runs due tasks, then moves the looper clock by three 16 ms frames, so animations and delays
     * up to 48 ms run. A larger ms adds the rest, e.g. idle(100) covers 48 + 52 ms. Only the
     * looper clock moves, not real time.
     */
    private fun idle(ms: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        repeat(3) { looper.idleFor(Duration.ofMillis(16)) }
        if (ms > 48) looper.idleFor(Duration.ofMillis(ms - 48))
    }

    /** The topmost dialog of the top screen: the one shown last of those still showing. */
    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { d ->
        d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is Activity } === top
    }

    /**
     * The dialog comes first, so that lookups, touches, back and shot go to its window when it
     * covers the screen.
     */
    private fun roots(): List<View> = listOfNotNull(dialog()?.window?.decorView, top.window.decorView)

    // ---- screen ----
    private fun show() {
        val a = top
        // The title is printed only when set.
        println("== ${a.javaClass.simpleName}" + (a.title?.let { "  (title: $it)" } ?: ""))
        // The dialog's content prints before the screen beneath it.
        dialog()?.let { println("  -- dialog ${it.javaClass.name}"); print(it.window!!.decorView, "    ") ; println("  -- under the dialog:") }
        print(a.window.decorView, "  ")
        // AR screens draw text onto their render surface rather than as views, so that text is
        // read separately.
        if (a is ARBaseActivity) overlayTexts(a)
        // Compared by identity with the last printed toast, so a toast prints once even across
        // several steps.
        ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let { toast = it; println("  (toast: ${ShadowToast.getTextOfLatestToast()})") }
        // A request stays listed until allow or deny marks it answered.
        shadowOf(a).lastRequestedPermission?.takeIf { it !== answered }
            ?.let { println("  (permission request: ${it.requestedPermissions.joinToString()}; answer with allow or deny)") }
    }

    /**
     * Null for views with no id or whose id is not a resource, e.g. one from View.generateViewId;
     * getResourceEntryName throws for those, and runCatching turns that into null.
     */
    private fun idName(v: View) = if (v.id == View.NO_ID) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    /**
     * One line per shown view that carries something readable. The order of the branches matters:
     * a CompoundButton is also a Button, and an EditText is also a TextView, so each is caught by
     * its own branch first.
     */
    private fun print(root: View, ind: String) {
        views(root).forEach { v ->
            val id = idName(v)?.let { " #$it" } ?: ""
            val line = when {
                v is EditText -> "field$id \"${v.text}\"" + (v.hint?.let { " ($it)" } ?: "")
                v is CompoundButton -> "[${if (v.isChecked) "x" else " "}] ${v.text}$id"
                // A clickable TextView prints as a button in brackets; text without a click prints
                // in quotes.
                v is Button || (v is TextView && v.isClickable && !v.text.isNullOrEmpty()) -> "[${(v as TextView).text}]$id"
                v is TextView && !v.text.isNullOrEmpty() -> "\"${v.text}\"$id"
                // A Compose host prints its semantics tree and no line of its own.
                v is ViewRootForTest -> { println("$ind(compose)"); compose(v.semanticsOwner.rootSemanticsNode, "$ind  "); null }
                // A clickable non-text view, e.g. an ImageButton, shows only if it has an id or
                // description, together with its class name.
                v.isClickable && (id.isNotEmpty() || v.contentDescription != null) && v !is TextView ->
                    "[${v.contentDescription ?: ""}]$id (${v.javaClass.simpleName})"
                else -> null
            }
            // Newlines are escaped so that each view stays on one printed line.
            line?.let { println(ind + it.replace("\n", "\\n")) }
        }
    }

    /**
     * Depth-first in child order. A hidden view cuts off its whole subtree, since isShown checks
     * ancestors too. Compose hosts are yielded but not entered.
     */
    private fun views(v: View): Sequence<View> = sequence {
        if (!v.isShown) return@sequence
        yield(v)
        if (v is ViewGroup && v !is ViewRootForTest) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i)))
    }

    /**
     * Uses the same notation as print: an editable node prints as a field with its label in
     * parentheses, a clickable one as [label], and others in quotes. Nodes with nothing readable
     * print nothing, but their children are still walked at the same indent.
     */
    private fun compose(n: SemanticsNode, ind: String) {
        val c = n.config
        val text = c.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
        val desc = c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
        val tag = c.getOrNull(SemanticsProperties.TestTag)?.let { " #$it" } ?: ""
        // Text and description joined; either may be missing.
        val label = listOfNotNull(text, desc).joinToString(" ")
        when {
            c.getOrNull(SemanticsActions.SetText) != null -> "field$tag \"${c.getOrNull(SemanticsProperties.EditableText) ?: ""}\"" + (text?.let { " ($it)" } ?: "")
            c.getOrNull(SemanticsActions.OnClick) != null -> "[$label]$tag"
            label.isNotEmpty() -> "\"$label\"$tag"
            else -> null
        }?.let { println(ind + it.replace("\n", "\\n")) }
        n.children.forEach { compose(it, ind) }
    }

    /** The Compose nodes on screen, each with the root view of its window. */
    private fun composeNodes(): List<Pair<View, SemanticsNode>> = roots().flatMap { r ->
        views(r).filterIsInstance<ViewRootForTest>().flatMap { o -> all(o.semanticsOwner.rootSemanticsNode).map { r to it } }.toList()
    }

    /**
     * Every node of the tree, root first, depth-first.
     */
    private fun all(n: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(n) + n.children.asSequence().flatMap { all(it) }

    // ---- steps ----
    private fun matches(q: String, exact: Boolean, vararg s: CharSequence?) =
        s.any { it != null && (if (exact) it.toString().equals(q, true) else it.toString().contains(q, true)) }

    /** The view named q by its id, text or description. */
    private fun findView(q: String, exact: Boolean) = roots().flatMap { views(it) }.firstOrNull {
        // An id match counts even in the exact pass; text and description compare without regard
        // to case.
        idName(it) == q || matches(q, exact, (it as? TextView)?.text, it.contentDescription)
    }

    /** The Compose node (of those that [where] admits) named q by its test tag, text or description, with its window's root view. */
    private fun findNode(q: String, exact: Boolean, where: (SemanticsNode) -> Boolean = { true }) = composeNodes().firstOrNull { (_, n) ->
        val c = n.config
        where(n) && (c.getOrNull(SemanticsProperties.TestTag) == q || matches(q, exact, c.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")))
    }

    /**
     * Exact matches are tried first, views before Compose nodes, then substring matches. So "OK"
     * prefers a button named OK over one named "Look", which contains it.
     */
    private fun click(q: String) {
        for (exact in listOf(true, false)) {
            val v = findView(q, exact)
            if (v != null) {
                var t: View? = v
                // A match on a label inside a clickable container clicks the container, e.g. a
                // TextView in a clickable row; when no ancestor is clickable, the view itself is
                // clicked.
                while (t != null && !t.isClickable) t = t.parent as? View
                (t ?: v).performClick(); return
            }
            var t = findNode(q, exact)?.second
            // Likewise climbs to the nearest Compose ancestor with an OnClick action; the action's
            // return value is ignored.
            while (t != null && t.config.getOrNull(SemanticsActions.OnClick) == null) t = t.parent
            // When no ancestor has OnClick, the loop goes on to the inexact pass.
            t?.config?.getOrNull(SemanticsActions.OnClick)?.action?.let { it(); return }
        }
        // getIdentifier returns 0 for an unknown name, which skips the menu.
        val menuId = app.resources.getIdentifier(q, "id", app.packageName)  // an options-menu item by id
        // clickMenuItem reports whether such an item was found.
        if (menuId != 0 && shadowOf(top).clickMenuItem(menuId)) return
        println("(nothing to click: $q)")
    }

    /** The texts that the AR screen's overlays drew on its view in the last frame (the renderer shows them over the camera). */
    private fun overlayTexts(a: ARBaseActivity) {
        // Without a surface view there is nothing to read.
        val view = a.surfaceView ?: return
        // Hands ShadowOverlayTexts the render target's canvas and a way to read the current frame.
        ShadowOverlayTexts.watch(a.renderTarget?.canvas) { a.currentFrame }
        // A view that the app has paused is left as it is.
        if (view.paused) return
        // The texts are taken while rendering is paused, and the paused flag is reset afterwards.
        view.pauseRendering()
        val texts = ShadowOverlayTexts.currentFrame()
        view.paused = false
        if (texts.isNotEmpty()) println("  (drawn on the AR view: ${texts.joinToString { "\"$it\"" }})")
    }

    /**
     * Fields are matched by id or exact hint, e.g. type "Width" 120 fills the field hinted Width.
     * After that come Compose nodes with a SetText action, matched by test tag, text or
     * description.
     */
    private fun type(id: String, text: String) {
        // The first match in roots order wins, so a dialog's field comes before the screen's.
        roots().flatMap { views(it) }.firstOrNull { (idName(it) == id || matches(id, true, (it as? TextView)?.hint)) && it is TextView }
            ?.let { (it as TextView).text = text; return }
        findNode(id, true) { it.config.getOrNull(SemanticsActions.SetText) != null }
            ?.second?.config?.getOrNull(SemanticsActions.SetText)?.action?.let { it(AnnotatedString(text)); return }
        println("(no field: $id)")
    }

    /** Time passes for the app as for its own threads (the AR screen's render thread runs in real time). */
    private fun pass(ms: Long) {
        // Advances in slices of at most 16 ms, moving the looper clock and sleeping the same real
        // time, e.g. 40 ms is 16 + 16 + 8. The main thread and other threads thus see about the
        // same elapsed time.
        var left = ms
        while (left > 0) { val step = minOf(left, 16); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step)); left -= step; Thread.sleep(step) }
    }

    /** A finger on the top window: down at (x1, y1), [moves] steps of 16 ms to (x2, y2), up there. */
    private fun touch(x1: Float, y1: Float, x2: Float, y2: Float, moves: Int, holdMs: Long = 0, v: View = roots().first()) {
        // One downTime for the whole gesture, which every event of the gesture carries.
        val down = SystemClock.uptimeMillis()
        // Each event is recycled after dispatch.
        fun send(action: Int, x: Float, y: Float) =
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0).also { v.dispatchTouchEvent(it) }.recycle()
        send(MotionEvent.ACTION_DOWN, x1, y1)
        // A holdMs of 0 passes no time.
        pass(holdMs)
        // Move i lands at i/moves of the way, e.g. a drag from 0,0 to 100,0 with 20 moves steps 5
        // px every 16 ms, about 320 ms in all. With 0 moves the loop is empty, and a tap is just
        // down then up.
        for (i in 1..moves) { pass(16); send(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves) }
        send(MotionEvent.ACTION_UP, x2, y2)
    }

    /** A long press: the finger rests on the view or Compose node longer than the long-press timeout. */
    private fun press(q: String) {
        // 100 ms past the timeout, so that the long press is due before the finger lifts.
        val hold = ViewConfiguration.getLongPressTimeout() + 100L
        for (exact in listOf(true, false)) {
            findView(q, exact)?.let {
                // Window coordinates, matching the root view that receives the events.
                val at = IntArray(2).also { a -> it.getLocationInWindow(a) }
                val x = at[0] + it.width / 2f; val y = at[1] + it.height / 2f
                // Sent to the view's own root, which may be a dialog's.
                touch(x, y, x, y, 0, hold, it.rootView); return
            }
            // The center of the node's bounds in its window, sent to that window's root.
            findNode(q, exact)?.let { (root, n) -> val c = n.boundsInWindow.center; touch(c.x, c.y, c.x, c.y, 0, hold, root); return }
        }
        println("(nothing to press: $q)")
    }

    /** The back key, as the device sends it to the top window (a dialog's, else the screen's). */
    private fun backKey() {
        // The first root, which is the dialog when one is showing.
        val v = roots().first()
        val t = SystemClock.uptimeMillis()
        // Down then up as one key press; handling that acts on the up needs both.
        v.dispatchKeyEvent(KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0))
        v.dispatchKeyEvent(KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0))
    }

    private fun answerOutside(resultCode: Int, data: Intent?) {
        // Takes the pending request before delivering, so a second back or pick finds none. The
        // result reaches the screen that started the request even if that screen is no longer on
        // top.
        val (a, intent) = outside!!
        outside = null
        shadowOf(a).receiveResult(intent, resultCode, data)
    }

    /** A gallery's answer: the picked image file, as a content URI that the app reads. */
    private fun pick(file: File) {
        if (outside == null) { println("(nothing outside the app is waiting for a pick)"); return }
        if (!file.isFile) { println("(no file: $file)"); return }
        // The last segment comes from the path's hash, read as unsigned, so the same file always
        // gives the same URI.
        val uri = Uri.parse("content://media/external/images/media/${file.absolutePath.hashCode().toUInt()}")
        // Each read of the URI through the content resolver opens the file anew.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        answerOutside(Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Starts a declared activity as the platform does, with string, number or true/false extras. */
    private fun startDeclared(arg: String) {
        val parts = arg.split(Regex("\\s+"))
        // A leading dot means a class in the app's package, e.g. .MainActivity.
        val name = parts[0].let { if (it.startsWith(".")) app.packageName + it else it }
        // getActivityInfo throws for a component the manifest does not declare.
        val declared = runCatching { app.packageManager.getActivityInfo(ComponentName(app.packageName, name), 0) }.isSuccess
        if (!declared) { println("(not declared in the manifest: $name)"); return }
        val intent = Intent().setClassName(app.packageName, name)
        for (kv in parts.drop(1)) {
            // A key without = gets an empty string value.
            val (k, v) = (kv.split("=", limit = 2) + "").let { it[0] to it[1] }
            when {
                // Checked in this order: true or false becomes a Boolean, a whole number within
                // Int range an Int, anything else a String, e.g. mode=2 is an Int and mode=2.5 a
                // String.
                v == "true" || v == "false" -> intent.putExtra(k, v.toBoolean())
                v.toIntOrNull() != null -> intent.putExtra(k, v.toInt())
                else -> intent.putExtra(k, v)
            }
        }
        // Started like any in-app screen, with no result expected.
        start(intent, -1)
    }

    private fun permission(allow: Boolean) {
        // Only the top screen's last request is answered.
        val req = shadowOf(top).lastRequestedPermission
        // An already answered request counts as none pending.
        if (req == null || req === answered) { println("(no permission request pending)"); return }
        answered = req
        // Granting comes before the result is dispatched, so checks inside the callback see the
        // grant.
        if (allow) shadowOf(app).grantPermissions(*req.requestedPermissions)
        // As on the device: once refused, the app may explain why it asks; refused again, no more.
        else req.requestedPermissions.forEach { p -> denials[p] = (denials[p] ?: 0) + 1
            // The first denial sets the rationale flag to true; a second or later one sets it to
            // false.
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(p, denials[p] == 1) }
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED.
        val res = IntArray(req.requestedPermissions.size) { if (allow) 0 else -1 }
        // The system's permission prompt covers the screen: it is paused while asked, and its answer comes back
        // through the platform's own dispatch, which ends the pending request; then the screen resumes.
        stack.last().c.pause()
        // The names and their per-name results go back in the extras the platform uses for
        // permission answers.
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, req.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, res)
        // dispatchActivityResult is not public, so it is reached by reflection.
        val dispatch = Activity::class.java.getDeclaredMethod("dispatchActivityResult", String::class.java, Int::class.java,
            Int::class.java, Intent::class.java, String::class.java).apply { isAccessible = true }
        // This who prefix marks the result as the activity's permission answer.
        dispatch.invoke(top, "@android:requestPermissions:", req.requestCode, Activity.RESULT_OK, data, "permission")
        stack.last().c.resume()
    }

    private fun shot(name: String) {
        val v = roots().first()
        // At least 1x1, since createBitmap rejects a zero size, which a view has before layout.
        val bmp = Bitmap.createBitmap(maxOf(v.width, 1), maxOf(v.height, 1), Bitmap.Config.ARGB_8888)
        // Draws the view tree into the bitmap with the native graphics chosen by GraphicsMode.
        v.draw(Canvas(bmp))
        // Missing parent directories are created first.
        val f = File(name).absoluteFile.also { it.parentFile?.mkdirs() }
        // PNG is lossless, so the quality of 100 has no effect.
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(saved $f, ${bmp.width}x${bmp.height})")
    }
}
