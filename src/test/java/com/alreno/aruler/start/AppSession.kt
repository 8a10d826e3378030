package com.alreno.aruler.start

import android.app.Activity
import android.app.Dialog
import android.app.LocaleManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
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
 * screen after each. Not named *Test, so Surefire skips it; RunApp runs it. Steps:
 * click <text|id>, type <id> <text>, tap <x> <y>, back, wait <ms>, allow, deny, move <x,y,z,pitch>, shot <file.png>, quit.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppSession {
    private class Entry(val c: ActivityController<out Activity>, val intent: Intent, val requestCode: Int) {
        val a: Activity get() = c.get()
    }
    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<Entry>()
    private var answered: ShadowActivity.PermissionsRequest? = null
    private var toast: Any? = null
    private val top get() = stack.last().a
    private val appLocales get() = app.getSystemService(LocaleManager::class.java).applicationLocales
    private var locales = appLocales

    @Test fun run() {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).firstOrNull()?.activityInfo
            ?: error("no launcher activity for ${app.packageName} in the manifest")
        println("(application ${app.javaClass.name})")
        start(main.setClassName(app.packageName, info.targetActivity ?: info.name), -1)
        follow(); show()
        val interactive = System.getProperty("app.script").isNullOrBlank() && System.getProperty("app.scriptFile") == null
        for (line in steps()) {
            val step = line.trim()
            if (step.isEmpty() || step.startsWith("#")) continue
            if (!interactive || System.console() == null) println("> $step")
            if (step == "quit" || step == "exit") break
            try { run(step); follow() } catch (e: Throwable) { println("(error: $e)"); e.cause?.let { println("(cause: $it)") } }
            if (stack.isEmpty()) { println("(the app has finished)"); break }
            show()
        }
        stack.reversed().forEach { runCatching { it.c.pause().stop().destroy() } }
    }

    private fun steps(): Sequence<String> {
        System.getProperty("app.script")?.takeIf { it.isNotBlank() }?.let { return it.split(';').asSequence() }
        System.getProperty("app.scriptFile")?.let { return File(it).readLines().asSequence() }
        val input = System.`in`.bufferedReader()
        return generateSequence { if (System.console() != null) print("> "); input.readLine() }
    }

    private fun run(step: String) {
        val (cmd, arg) = (step.split(Regex("\\s+"), 2) + "").let { it[0] to it[1] }
        when (cmd) {
            "click" -> click(arg)
            "type" -> { val (id, text) = (arg.split(Regex("\\s+"), 2) + "").let { it[0] to it[1] }; type(id, text) }
            "tap" -> { val (x, y) = arg.split(Regex("\\s+")).map { it.toFloat() }; tap(x, y) }
            "back" -> dialog()?.onBackPressed() ?: top.onBackPressed()
            // In real time, so that the app's own threads (an AR screen's render thread) run as long.
            "wait" -> { var ms = arg.toLong(); while (ms > 0) { val step = minOf(ms, 16); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step)); ms -= step; Thread.sleep(step) }; idle(0) }
            "allow", "deny" -> permission(cmd == "allow")
            // The user moves the device: the ARCore stand-in's camera pose (README).
            "move" -> System.setProperty("arcore.camera", arg)
            "shot" -> shot(arg.ifEmpty { "screen.png" })
            else -> println("(unknown step; use click, type, tap, back, wait, allow, deny, move, shot, quit)")
        }
    }

    // ---- activities ----
    private fun start(intent: Intent, requestCode: Int) {
        if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") return // answered by allow / deny
        val info = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?.takeIf { it.packageName == app.packageName }?.let { it.targetActivity ?: it.name }
        if (info == null) {
            println("(started outside the app: $intent)")
            if (requestCode >= 0 && stack.isNotEmpty()) shadowOf(top).receiveResult(intent, Activity.RESULT_CANCELED, null)
            return
        }
        @Suppress("UNCHECKED_CAST") val cls = Class.forName(info) as Class<Activity>
        val prev = stack.lastOrNull()
        prev?.c?.pause()
        stack += Entry(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode)
        prev?.c?.stop()
    }

    private fun follow() {
        idle(0)
        // The platform's part: a new app language brings the running screens back in it.
        if (appLocales != locales) { locales = appLocales; stack.forEach { it.c.recreate() }; idle(0) }
        while (stack.isNotEmpty()) {
            val next = shadowOf(top).nextStartedActivityForResult
            if (next != null) { start(next.intent, next.requestCode); idle(0); continue }
            val done = stack.filter { it.a.isFinishing || it.a.isDestroyed }
            if (done.isEmpty()) return
            for (e in done) {
                val wasTop = e === stack.last()
                stack.remove(e)
                runCatching { if (wasTop) e.c.pause().stop().destroy() else e.c.destroy() }
                if (wasTop && stack.isNotEmpty()) {
                    if (e.requestCode >= 0) shadowOf(top).receiveResult(e.intent, shadowOf(e.a).resultCode, shadowOf(e.a).resultIntent)
                    stack.last().c.restart().resume()
                }
            }
            idle(0)
        }
    }

    private fun idle(ms: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        repeat(3) { looper.idleFor(Duration.ofMillis(16)) }
        if (ms > 48) looper.idleFor(Duration.ofMillis(ms - 48))
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun roots(): List<View> = listOfNotNull(dialog()?.window?.decorView, top.window.decorView)

    // ---- screen ----
    private fun show() {
        val a = top
        println("== ${a.javaClass.simpleName}" + (a.title?.let { "  (title: $it)" } ?: ""))
        dialog()?.let { println("  -- dialog ${it.javaClass.name}"); print(it.window!!.decorView, "    ") ; println("  -- under the dialog:") }
        print(a.window.decorView, "  ")
        ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let { toast = it; println("  (toast: ${ShadowToast.getTextOfLatestToast()})") }
        shadowOf(a).lastRequestedPermission?.takeIf { it !== answered }
            ?.let { println("  (permission request: ${it.requestedPermissions.joinToString()}; answer with allow or deny)") }
    }

    private fun idName(v: View) = if (v.id == View.NO_ID) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    private fun print(root: View, ind: String) {
        views(root).forEach { v ->
            val id = idName(v)?.let { " #$it" } ?: ""
            val line = when {
                v is EditText -> "field$id \"${v.text}\"" + (v.hint?.let { " ($it)" } ?: "")
                v is CompoundButton -> "[${if (v.isChecked) "x" else " "}] ${v.text}$id"
                v is Button || (v is TextView && v.isClickable && !v.text.isNullOrEmpty()) -> "[${(v as TextView).text}]$id"
                v is TextView && !v.text.isNullOrEmpty() -> "\"${v.text}\"$id"
                v is ViewRootForTest -> { println("$ind(compose)"); compose(v.semanticsOwner.rootSemanticsNode, "$ind  "); null }
                v.isClickable && (id.isNotEmpty() || v.contentDescription != null) && v !is TextView ->
                    "[${v.contentDescription ?: ""}]$id (${v.javaClass.simpleName})"
                else -> null
            }
            line?.let { println(ind + it.replace("\n", "\\n")) }
        }
    }

    private fun views(v: View): Sequence<View> = sequence {
        if (!v.isShown) return@sequence
        yield(v)
        if (v is ViewGroup && v !is ViewRootForTest) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i)))
    }

    private fun compose(n: SemanticsNode, ind: String) {
        val c = n.config
        val text = c.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
        val desc = c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
        val tag = c.getOrNull(SemanticsProperties.TestTag)?.let { " #$it" } ?: ""
        val label = listOfNotNull(text, desc).joinToString(" ")
        when {
            c.getOrNull(SemanticsActions.SetText) != null -> "field$tag \"${c.getOrNull(SemanticsProperties.EditableText) ?: ""}\"" + (text?.let { " ($it)" } ?: "")
            c.getOrNull(SemanticsActions.OnClick) != null -> "[$label]$tag"
            label.isNotEmpty() -> "\"$label\"$tag"
            else -> null
        }?.let { println(ind + it.replace("\n", "\\n")) }
        n.children.forEach { compose(it, ind) }
    }

    private fun composeNodes(): List<SemanticsNode> = roots().flatMap { r ->
        views(r).filterIsInstance<ViewRootForTest>().flatMap { all(it.semanticsOwner.rootSemanticsNode) }.toList()
    }

    private fun all(n: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(n) + n.children.asSequence().flatMap { all(it) }

    // ---- steps ----
    private fun matches(q: String, exact: Boolean, vararg s: CharSequence?) =
        s.any { it != null && (if (exact) it.toString().equals(q, true) else it.toString().contains(q, true)) }

    private fun click(q: String) {
        for (exact in listOf(true, false)) {
            val v = roots().flatMap { views(it) }.firstOrNull {
                idName(it) == q || matches(q, exact, (it as? TextView)?.text, it.contentDescription)
            }
            if (v != null) {
                var t: View? = v
                while (t != null && !t.isClickable) t = t.parent as? View
                (t ?: v).performClick(); return
            }
            val n = composeNodes().firstOrNull {
                val c = it.config
                c.getOrNull(SemanticsProperties.TestTag) == q || matches(q, exact, c.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
                    c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "))
            }
            var t = n
            while (t != null && t.config.getOrNull(SemanticsActions.OnClick) == null) t = t.parent
            t?.config?.getOrNull(SemanticsActions.OnClick)?.action?.let { it(); return }
        }
        val menuId = app.resources.getIdentifier(q, "id", app.packageName)  // an options-menu item by id
        if (menuId != 0 && shadowOf(top).clickMenuItem(menuId)) return
        println("(nothing to click: $q)")
    }

    private fun type(id: String, text: String) {
        roots().flatMap { views(it) }.firstOrNull { idName(it) == id && it is TextView }?.let { (it as TextView).text = text; return }
        composeNodes().firstOrNull { val c = it.config
            c.getOrNull(SemanticsActions.SetText) != null && (c.getOrNull(SemanticsProperties.TestTag) == id ||
                matches(id, true, c.getOrNull(SemanticsProperties.Text)?.joinToString(" ")))
        }?.config?.getOrNull(SemanticsActions.SetText)?.action?.let { it(AnnotatedString(text)); return }
        println("(no field: $id)")
    }

    private fun tap(x: Float, y: Float) {
        val v = roots().first()
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            MotionEvent.obtain(t, t, action, x, y, 0).also { v.dispatchTouchEvent(it) }.recycle()
    }

    private fun permission(allow: Boolean) {
        val req = shadowOf(top).lastRequestedPermission
        if (req == null || req === answered) { println("(no permission request pending)"); return }
        answered = req
        if (allow) shadowOf(app).grantPermissions(*req.requestedPermissions)
        val res = IntArray(req.requestedPermissions.size) { if (allow) 0 else -1 }
        // The system's permission prompt covers the screen: it is paused while asked, and resumes after the answer.
        stack.last().c.pause()
        top.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, res)
        stack.last().c.resume()
    }

    private fun shot(name: String) {
        val v = roots().first()
        val bmp = Bitmap.createBitmap(maxOf(v.width, 1), maxOf(v.height, 1), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        val f = File(name).absoluteFile.also { it.parentFile?.mkdirs() }
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(saved $f, ${bmp.width}x${bmp.height})")
    }
}
