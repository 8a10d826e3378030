/*
 * Draw callback that strokes a horizontal line across the full width of the DrawScope. The stroke
 * width is toPx(offset) and the line's y is half of it, so the stroke's top edge touches y 0.
 */
package unnamed;

public final class CenterOffsetLambda implements Function1 {

    public final float offset;
    public final long size;

    public CenterOffsetLambda(float top, long size) {
        this.offset = top;
        this.size = size;
    }

    @Override
    public final Object invoke(Object value) {
        DrawScope scope = (DrawScope) value;

        float strokeWidth = scope.toPx(offset);
        float halfWidth = scope.toPx(offset) / 2.0F;

        // packs two floats into one long: high 32 bits x, low 32 bits y
        long topLeft = (long) Float.floatToRawIntBits(0.0F) << 32 | Float.floatToRawIntBits(halfWidth) & 0xffffffffL;
        // Width is the float stored in the high 32 bits of the packed size. With toPx(offset) of
        // 4, the line runs from (0, 2) to (width, 2) with stroke 4.
        float width = Float.intBitsToFloat((int) (scope.getSize() >> 32));
        float endY = scope.toPx(offset) / 2.0F;
        long widthBits = Float.floatToRawIntBits(width);
        long bottomRight = Float.floatToRawIntBits(endY) & 0xffffffffL | widthBits << 32;
        DrawScope.drawLine$default(scope, this.size, topLeft, bottomRight, strokeWidth, null, 496);
        return Unit.INSTANCE;
    }
}
