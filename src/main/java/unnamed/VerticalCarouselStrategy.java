/*
 * Supplies the vertical-axis geometry for a Material carousel. Content spans the layout manager's
 * horizontal padding, and children are laid out full-width between that padding and then moved
 * only up or down. Mask rectangles are trimmed against the parent's top and bottom edges. All
 * sizes are read live from the wrapped CarouselLayoutManager.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class VerticalCarouselStrategy extends CarouselAxisHelper {
    public final CarouselLayoutManager layoutManager;

    public VerticalCarouselStrategy(CarouselLayoutManager carouselLayoutManager) {
        super(1);
        this.layoutManager = carouselLayoutManager;
    }

    @Override
    public final void clampMaskToBounds(RectF decorations, RectF child, RectF parent) {
        float f = child.top;
        float f2 = parent.top;
        // Only a child that straddles the parent's top is trimmed. With child top -10, child
        // bottom 50 and parent top 0, both tops move down by 10.
        if (f < f2 && child.bottom > f2) {
            float topOverlap = f2 - f;
            decorations.top += topOverlap;
            child.top += topOverlap;
        }
        float f3 = child.bottom;
        float f4 = parent.bottom;
        if (f3 > f4 && child.top < f4) {
            float bottomOverlap = f3 - f4;
            // Bottoms are pulled up by the overlap but never above their tops, so heights stay
            // non-negative.
            decorations.bottom = Math.max(decorations.bottom - bottomOverlap, decorations.top);
            child.bottom = Math.max(child.bottom - bottomOverlap, child.top);
        }
    }

    @Override
    public final RectF createMaskRect(float f, float f2, float f3, float f4) {
        // The mask spans x from 0 to f2 and y from f3 to f minus f3, so f=100, f2=40 and f3=10
        // give (0, 10, 40, 90).
        return new RectF(0.0f, f3, f2, f - f3);
    }

    @Override
    public final int getContainerHeight() {
        return this.layoutManager.getHeight();
    }

    @Override
    public final int getContentLeft() {
        return this.layoutManager.getPaddingLeft();
    }

    @Override
    public final int getContentRight() {
        CarouselLayoutManager manager = this.layoutManager;
        return manager.getWidth() - manager.getPaddingRight();
    }

    @Override
    public final int getTopOffset() {
        return 0;
    }

    @Override
    public final int getLeftOffset() {
        return 0;
    }

    @Override
    public final void layoutChild(View view, int i, int i2) {
        CarouselLayoutManager manager = this.layoutManager;
        int paddingLeft = manager.getPaddingLeft();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The right edge is the left padding plus the decorated width and both horizontal margins.
        int decoratedMeasuredWidth = manager.getDecoratedMeasuredWidth(view) + layoutParams.rightMargin + layoutParams.leftMargin + paddingLeft;
        manager.layoutDecoratedWithMargins(view, paddingLeft, i, decoratedMeasuredWidth, i2);
    }

    @Override
    public final void adjustMaskEdges(RectF rectF, RectF rectF2, RectF rectF3) {
        // For a child wholly above the parent, the mask bottom is set to one below its floor, so
        // 20.6 becomes 19, and the top is kept no greater than the bottom.
        if (rectF2.bottom <= rectF3.top) {
            float floor = ((float) Math.floor((double) rectF.bottom)) - 1.0f;
            rectF.bottom = floor;
            rectF.top = Math.min(rectF.top, floor);
        }
        // The mirror case applies to a child wholly below the parent: the mask top is set to one
        // above its ceiling, and the bottom is kept no smaller than the top.
        if (rectF2.top >= rectF3.bottom) {
            float ceil = ((float) Math.ceil((double) rectF.top)) + 1.0f;
            rectF.top = ceil;
            rectF.bottom = Math.max(rectF.bottom, ceil);
        }
    }

    @Override
    public final void offsetChild(View view, Rect rect, float f, float f2) {
        // Moves the view so that its top, rect.top plus f, lands at f2. With rect.top 30, f 5 and
        // f2 50 the view shifts down by 15, and the float is truncated to an int.
        view.offsetTopAndBottom((int) (f2 - (((float) rect.top) + f)));
    }
}
