/*
 * Lazily picks which boundary of the word at startIndex a selection resolves to, keeping both
 * boundaries on the line given by the lazy value. The word range arrives packed in one long, and
 * an end lying on another line is moved to that line's start or end. An end equal to pivot makes
 * the other end win; otherwise text direction and crossing decide.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class LazyIndexCalc implements Function0 {

    public final SelectionAnchorResolver owner;
    public final int startIndex;
    public final int pivot;
    public final SelectionState state;
    public final LazyValue lazyValue;

    public LazyIndexCalc(SelectionAnchorResolver owner, int startIndex, int pivot, SelectionState state, LazyValue lazyValue) {

        this.owner = owner;
        this.startIndex = startIndex;
        this.pivot = pivot;
        this.state = state;
        this.lazyValue = lazyValue;
    }

    @Override
    public final Object invoke() {

        int lineIndex = ((Number) lazyValue.getValue()).intValue();
        boolean isRtl = state.isRtl;
        boolean flagRtl = state.crossStatus() == CrossStatus.CROSSED;

        TextBoundaryScanner scanner = owner.scanner;
        int index = startIndex;

        /* start in the high 32 bits, end in the low 32 bits */
        long textRange = scanner.wordBoundary(index);
        int startIdx = (int) (textRange >> 32);
        TextLayout textLayout = scanner.layout;

        int termination = UnspecifiedOffset.UNSPECIFIED;
        int lineCount = textLayout.lineCount;
        int lineAtIndex = textLayout.lineForOffset(startIdx);
        if (lineAtIndex != lineIndex) {
            // A line index past the last line uses the last line instead.
            startIdx = lineIndex >= lineCount ? scanner.lineStart(lineCount - 1) : scanner.lineStart(lineIndex);
        }

        int endIdx = (int) (textRange & 0xFFFF_FFFFL);

        int endLineIndex = textLayout.lineForOffset(endIdx);
        if (endLineIndex != lineIndex) {
            endIdx = lineIndex >= lineCount ? textLayout.lineEnd(lineCount - 1, false) : textLayout.lineEnd(lineIndex, false);
        }

        int p = pivot;
        if (startIdx == p) {
            return owner.resolve(endIdx);
        }
        if (endIdx == p) {
            return owner.resolve(startIdx);
        }

        // Example: word 5..9 and startIndex 7 with neither flag set gives 7 >= 5, so the end, 9,
        // wins. When exactly one flag is set, the end wins only if startIndex is past endIdx.
        boolean pickEnd = (isRtl != flagRtl) ? startIndex > endIdx : startIndex >= startIdx;
        int selected;
        if (pickEnd) {
            selected = endIdx;
        } else {
            selected = startIdx;
        }

        return owner.resolve(selected);
    }
}
