/*
 * Classifies characters for text boundaries and maps pointer positions to text offsets. Positions
 * travel as Longs with x in the high 32 bits and y in the low 32 bits, as packPoint builds them.
 * getOffsetForPosition converts a point to local coordinates, picks the line within the slop
 * tolerance, and hit-tests that line at its vertical center. getSelectionRange resolves two
 * positions through getLineOffsetAt and merges the two packed results into one range.
 */
package unnamed

import android.graphics.PointF
import kotlin.math.max
import kotlin.math.min

object TextLayoutHelper {
    /**
     * A space or U+00A0 is trimmable, while line separators, paragraph separators and '\n' are
     * not.
     */
    fun isTrimmableWhitespace(codePoint: Int): Boolean {
        if (!isWhitespaceOrNbsp(codePoint)) return false
        val type = Character.getType(codePoint)
        return when {
            type == Character.LINE_SEPARATOR.toInt() ||
                type == Character.PARAGRAPH_SEPARATOR.toInt() ||
                codePoint == '\n'.code -> false

            else -> true
        }
    }

    fun isWhitespaceOrNbsp(codePoint: Int) = Character.isWhitespace(codePoint) || codePoint == '\u00A0'.code

    fun isPunctuation(codePoint: Int): Boolean {
        val type = Character.getType(codePoint)
        return type == Character.DASH_PUNCTUATION.toInt() ||
                type == Character.START_PUNCTUATION.toInt() ||
                type == Character.END_PUNCTUATION.toInt() ||
                type == Character.CONNECTOR_PUNCTUATION.toInt() ||
                type == Character.OTHER_PUNCTUATION.toInt() ||
                type == Character.INITIAL_QUOTE_PUNCTUATION.toInt() ||
                type == Character.FINAL_QUOTE_PUNCTUATION.toInt()
    }

    fun isBoundaryCharacter(scanner: TextBoundaryScanner, offset: Int): Boolean {
        val layout = scanner.layout
        val line = layout.getLineForOffset(offset)
        // An offset inside a line is a boundary when its character type differs from the previous
        // character's; at a line start or end it is compared with charTypeAtOrigin instead.
        return if (offset != scanner.getLineStart(line) &&
            offset != layout.getLineEnd(line, applyVisibilityFilter = false)
        ) {
            scanner.charTypeAt(offset) != scanner.charTypeAt(offset - 1)
        } else {
            scanner.charTypeAtOrigin(offset) != scanner.charTypeAt(offset)
        }
    }

    fun packPoint(f: PointF): Long {
        val x = f.x
        val y = f.y
        return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
    }

    fun getOffsetForPosition(
        state: TextLayoutResultHolder,
        point: Long,
        slop: HitSlop?,
    ): Int {
        // A missing layout snapshot or coordinate source yields -1.
        val snapshot = state.getSnapshot() ?: return -1
        val layout = snapshot.wrapper.layout
        val coordinates = state.getSource() ?: return -1

        val localPos = coordinates.toLocal(point)
        val line = findNearestLine(layout, localPos, slop)
        if (line == -1) return -1

        val lineTop = layout.getLineTop(line)
        val lineBottom = layout.getLineBottom(line)
        // With top 10 and bottom 30 this gives 20.0, which is passed to the hit test along with
        // the local position.
        val lineVerticalCenter = (lineBottom + lineTop) / 2.0f

        return layout.getOffsetForHitPoint(
            HitPoint.create(1, localPos, lineVerticalCenter)
        )
    }

    fun findNearestLine(
        layout: TextLayout,
        offset: Long,
        slop: HitSlop?,
    ): Int {
        // A null slop means zero tolerance, so only points inside the line bounds and layout width
        // count.
        val tolerance = slop?.tolerance() ?: 0f
        val y = Float.fromBits((offset and 0xFFFFFFFFL).toInt())
        val line = layout.getLineForVertical(y)
        val x = Float.fromBits((offset shr 32).toInt())
        // With line top 10, bottom 30 and tolerance 4, y = 7 is accepted and y = 5 returns -1; x
        // must lie in [-4, width + 4].
        return when {
            y < layout.getLineTop(line) - tolerance -> -1
            y > layout.getLineBottom(line) + tolerance -> -1
            x < -tolerance -> -1
            x > layout.width + tolerance -> -1
            else -> line
        }
    }

    fun getLineOffsetAt(
        handleState: TextLayoutResultHolder,
        modifiedPosition: Vector22,
        anchorAt: Int,
    ): Long {
        val layoutResult = handleState.getSnapshot()?.wrapper?.layout
        val coordinates = handleState.getSource()

        // Either missing piece makes the result UNSPECIFIED.
        return if (layoutResult != null && coordinates != null) {
            val localTransformedPosition = modifiedPosition.transform(coordinates.toLocal(0))

            layoutResult.getOffsetForPosition(
                localTransformedPosition,
                anchorAt,
                Affinity.INSTANCE.standard
            )
        } else {
            UnspecifiedOffset.UNSPECIFIED
        }
    }

    fun getSelectionRange(
        handleState: TextLayoutResultHolder,
        firstPosition: Vector22,
        lastPosition: Vector22,
        anchorAt: Int,
    ): Long {
        val start = getLineOffsetAt(handleState, firstPosition, anchorAt)
        // An unresolved first position returns before the second lookup.
        if (UnspecifiedOffset.isUnspecified(start)) return UnspecifiedOffset.UNSPECIFIED

        val end = getLineOffsetAt(handleState, lastPosition, anchorAt)
        if (UnspecifiedOffset.isUnspecified(end)) return UnspecifiedOffset.UNSPECIFIED

        // Merges two packed ranges by taking the smaller high half and the larger low half, so
        // start (5, 8) and end (3, 12) give (3, 12).
        val startFirst = (start shr 32).toInt()
        val endSecond = (end and 0xFFFFFFFFL).toInt()
        return PackedRange.pack(
            min(startFirst, (end shr 32).toInt()),
            max((start and 0xFFFFFFFFL).toInt(), endSecond)
        )
    }
}
