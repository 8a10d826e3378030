package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.geometry.Offset
import com.alreno.aruler.R
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.Date
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.hypot
import kotlin.math.sqrt

/** A shape's corners, in pixels of the photo. */
abstract class BaseShape {
    abstract val points: List<ShapePoint.Anchor>
}

sealed class ShapePoint {
    data class Anchor(val x: Float, val y: Float) : ShapePoint()
}

/**
 * One measurement of the manual plan. A Line or Area whose shape text holds a value (in metres,
 * square metres for an Area) is a reference: the other lines and areas are scaled from it. An
 * Angle's text is a value given in place of the measured one.
 */
sealed class PlanTool {
    abstract val shape: ShapeAnnotation

    fun id(): String = shape.id

    abstract fun withLabel(label: String): PlanTool

    abstract fun move(index: Int, point: ShapePoint.Anchor): PlanTool

    data class Line(override val shape: ShapeAnnotation.Line, val unit: UnitSystem) : PlanTool() {
        override fun withLabel(label: String) = copy(shape = shape.copy(id = shape.id, text = UnitFormats.toMeters(label, unit, 1)))
        override fun move(index: Int, point: ShapePoint.Anchor) =
            copy(shape = if (index == 0) shape.copy(start = point) else shape.copy(end = point))
    }

    data class Angle(override val shape: ShapeAnnotation.Angle) : PlanTool() {
        override fun withLabel(label: String) =
            copy(shape = shape.copy(text = label.trim(), shouldUseCustomValue = label.toFloatOrNull() != null))
        override fun move(index: Int, point: ShapePoint.Anchor) = copy(shape = when (index) {
            0 -> shape.copy(start = point)
            1 -> shape.copy(vertex = point)
            else -> shape.copy(end = point)
        })
    }

    data class Area(override val shape: ShapeAnnotation.Area, val unit: UnitSystem) : PlanTool() {
        override fun withLabel(label: String) = copy(shape = shape.copy(id = shape.id, text = UnitFormats.toMeters(label, unit, 2)))
        override fun move(index: Int, point: ShapePoint.Anchor) = copy(shape = when (index) {
            0 -> shape.copy(topLeft = point)
            1 -> shape.copy(topRight = point)
            2 -> shape.copy(bottomRight = point)
            else -> shape.copy(bottomLeft = point)
        })
    }

    companion object {
        /** The colour a new plan draws with. */
        val DEFAULT_COLOR = ShapeAnnotation.DEFAULT_COLOR

        /** How many taps on the photo each tool takes. */
        fun pointCount(type: Class<out ShapeAnnotation>) = when (type) {
            ShapeAnnotation.Line::class.java -> 2
            ShapeAnnotation.Angle::class.java -> 3
            else -> 4
        }

        fun create(type: Class<out ShapeAnnotation>, id: String, color: Int, p: List<ShapePoint.Anchor>, unit: UnitSystem): PlanTool =
            when (type) {
                ShapeAnnotation.Line::class.java -> Line(ShapeAnnotation.Line(id, color, "", p[0], p[1], unit), unit)
                ShapeAnnotation.Angle::class.java -> Angle(ShapeAnnotation.Angle(id, color, "", 0f, p[0], p[1], p[2], false))
                else -> Area(ShapeAnnotation.Area(id, color, "", p[0], p[1], p[2], p[3], unit), unit)
            }
    }
}

/** Values in a unit: a length, or an area in the unit squared. */
object UnitFormats {
    /** The typed value in metres (power 1) or square metres (power 2); blank when it is no number. */
    fun toMeters(label: String, unit: UnitSystem, power: Int): String {
        val value = label.replace(',', '.').trim().toFloatOrNull()?.takeIf { it > 0 } ?: return ""
        var factor = 1f
        repeat(power) { factor *= unit.toMetersFraction }
        return (value * factor).toString()
    }

    fun format(meters: Float?, unit: UnitSystem, power: Int): String {
        if (meters == null) return "? " + unit.shortName + if (power == 2) "²" else ""
        var factor = 1f
        repeat(power) { factor *= unit.toMetersFraction }
        return String.format(java.util.Locale.US, "%.2f %s", meters / factor, unit.shortName) + if (power == 2) "²" else ""
    }
}

/** Undo and redo over snapshots of the plan's tools. limit 0 keeps every step. */
class EditHistory(private val limit: Int) {
    val undoStack = ArrayDeque<Map<String, PlanTool>>()
    val redoStack = ArrayDeque<Map<String, PlanTool>>()
    private var current: Map<String, PlanTool> = emptyMap()

    fun record(tools: Map<String, PlanTool>) {
        undoStack.addLast(current)
        if (limit > 0 && undoStack.size > limit) undoStack.removeFirst()
        current = LinkedHashMap(tools)
        redoStack.clear()
    }

    fun undo(): Map<String, PlanTool>? = undoStack.removeLastOrNull()?.also { redoStack.addLast(current); current = it }

    fun redo(): Map<String, PlanTool>? = redoStack.removeLastOrNull()?.also { undoStack.addLast(current); current = it }
}

/** What the editor shows. */
data class PlanState(
    val unit: UnitSystem,
    val previewBitmap: Bitmap?,
    val toolTitle: Int?,
    val preview: Bitmap?,
    val editState: EditState,
    val elements: List<PlanElement>,
    val color: Int,
    val notices: Set<Notice>,
) {
    /** The dialogs over the editor. */
    sealed class Notice {
        /** A line's or area's value with its unit. */
        data class ValueWithUnit(val id: String, val value: String, val unit: UnitSystem, val power: Int) : Notice()
        /** An angle's value in degrees. */
        data class Value(val id: String, val value: String) : Notice()
        /** The plan's title, asked before it is saved. */
        data class Text(val text: String) : Notice()
        /** Nothing drawn yet, so there is nothing to save. */
        data object Confirmation : Notice()
    }
}

/** isEditing: a tool is being drawn or changed. */
data class EditState(val undoLimit: Int, val isEditing: Boolean = false, val history: History = History(false, false)) {
    val isMeasuring get() = isEditing
    val hasChanges get() = history.canUndo || history.canRedo

    data class History(val canUndo: Boolean, val canRedo: Boolean)
}

/** A touch on the photo, in photo pixels. */
object PlanInput {
    data class Event(val x: Float, val y: Float, val down: Boolean)
}

/** A drag on the photo: where it is, and whether the finger is still down. */
typealias TouchEvent = PlanInput.Event

/** Something drawn over the photo. */
interface PlanElement

/** A tool as drawn: its corners, whether it closes, its label and where the label sits (photo pixels). */
data class ToolElement(
    val id: String, val points: List<Offset>, val closed: Boolean, val color: Int,
    val label: String, val labelAt: Offset, val selected: Boolean,
) : PlanElement

fun interface ToolRenderer<T : PlanTool, E : PlanElement> {
    fun render(tool: T, params: Params): E

    data class Params(val inputEvent: PlanInput.Event?, val selected: Boolean, val unit: UnitSystem, val highlight: Boolean)
}

/** The renderers of the three tools, and the scale that the last reference value gives (metres per photo pixel). */
class PlanOverlay {
    var metersPerPixel: Float? = null

    fun updateScale(tools: List<PlanTool>) {
        metersPerPixel = tools.lastOrNull { it !is PlanTool.Angle && it.shape.text.isNotEmpty() }?.let { tool ->
            val value = tool.shape.text.toFloat()
            if (tool is PlanTool.Area) sqrt(value / pixelArea(tool.shape.points)) else value / pixelLength(tool.shape.points)
        }?.takeIf { it.isFinite() }
    }

    val renderers: Map<Class<*>, ToolRenderer<*, *>> = mapOf(
        PlanTool.Line::class.java to ToolRenderer<PlanTool.Line, ToolElement> { tool, params ->
            element(tool, false, UnitFormats.format(metersPerPixel?.let { it * pixelLength(tool.shape.points) }, params.unit, 1), params)
        },
        PlanTool.Area::class.java to ToolRenderer<PlanTool.Area, ToolElement> { tool, params ->
            val scale = metersPerPixel
            element(tool, true, UnitFormats.format(scale?.let { it * it * pixelArea(tool.shape.points) }, params.unit, 2), params)
        },
        PlanTool.Angle::class.java to ToolRenderer<PlanTool.Angle, ToolElement> { tool, params ->
            val degrees = if (tool.shape.shouldUseCustomValue) tool.shape.text.toFloat() else angle(tool.shape.points)
            element(tool, false, String.format(java.util.Locale.US, "%.1f°", degrees), params)
        },
    )

    private fun element(tool: PlanTool, closed: Boolean, label: String, params: ToolRenderer.Params): ToolElement {
        val points = tool.shape.points.map { Offset(it.x, it.y) }
        val at = if (tool is PlanTool.Angle) points[1] else points.reduce { a, b -> a + b } / points.size.toFloat()
        return ToolElement(tool.id(), points, closed, tool.shape.color, label, at, params.selected)
    }

    companion object {
        fun pixelLength(p: List<ShapePoint.Anchor>) = hypot(p[1].x - p[0].x, p[1].y - p[0].y)

        /** The shoelace formula over the corners. */
        fun pixelArea(p: List<ShapePoint.Anchor>) =
            abs(p.indices.sumOf { i -> (p[i].x * p[(i + 1) % p.size].y - p[(i + 1) % p.size].x * p[i].y).toDouble() }).toFloat() / 2

        fun angle(p: List<ShapePoint.Anchor>): Float {
            val ax = p[0].x - p[1].x; val ay = p[0].y - p[1].y; val bx = p[2].x - p[1].x; val by = p[2].y - p[1].y
            val cos = (ax * bx + ay * by) / (hypot(ax, ay) * hypot(bx, by))
            return if (cos.isNaN()) 0f else Math.toDegrees(acos(cos.coerceIn(-1f, 1f).toDouble())).toFloat()
        }
    }
}

/** The unit labels are shown in: the one chosen at the start (BuildFlags.UNIT_KEY). */
object UnitPreferences {
    val current: UnitSystem?
        get() = BuildFlags.preferences.getString(BuildFlags.UNIT_KEY, null)?.let { runCatching { UnitSystem.valueOf(it) }.getOrNull() }

    fun update(unit: UnitSystem) = BuildFlags.preferences.edit().putString(BuildFlags.UNIT_KEY, unit.name).apply()
}

/**
 * Saves a plan as an archive document: a "Doc n" folder in the project folder (the Recent folder
 * without a project) holding datatype.txt, name.txt, th.jpg, img.jpg, saveddata.txt and
 * creation_date.txt, the layout the archive reads.
 */
class EditorDependencies @Inject constructor(@ApplicationContext val context: Context) {
    fun save(image: Bitmap, title: String, projectPath: String?): ScanResult {
        val base = projectPath ?: AppStorage.recentDir ?: (context.filesDir.absolutePath + "/ARuler/Projects/Recent/")
        File(base).mkdirs()
        var n = 1
        while (File(base, "Doc $n").exists()) n++
        val dir = File(base, "Doc $n").apply { mkdirs() }
        val path = dir.absolutePath + "/"
        File(dir, "datatype.txt").writeText("ImageSavedData")
        File(dir, "name.txt").writeText(title)
        FileUtils.saveBitmapAsJpeg(path + "th.jpg", Bitmap.createScaledBitmap(image, 256, maxOf(1, 256 * image.height / image.width), true))
        FileUtils.saveBitmapAsJpeg(path + "img.jpg", image)
        File(dir, "saveddata.txt").writeText(org.json.JSONObject().put("path_to_image", path + "img.jpg").toString())
        File(dir, "creation_date.txt").writeText(DateFormats.creationDateFormat.format(Date()))
        return ScanResult(path, title)
    }

    /** The plan as a JPEG in the app's share folder, as a content URI. */
    fun export(image: Bitmap): android.net.Uri {
        val file = File(context.filesDir, "share/plan.jpg").apply { parentFile!!.mkdirs() }
        FileUtils.saveBitmapAsJpeg(file.absolutePath, image)
        return androidx.core.content.FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    }

    fun defaultTitle(): String = context.getString(R.string.manual_plan_title)
}

/** A tool being drawn: its kind and the points tapped so far. */
data class EditorSession(val type: Class<out ShapeAnnotation>, val points: List<ShapePoint.Anchor>)

/** Gives each new tool its id. */
class ToolRegistry {
    private var count = 0

    fun newId() = "tool" + ++count
}
