/*
 * Packs several zero-argument actions into one class and picks one by the index given at
 * construction. Index 0 captures a screenshot and returns VoidResult, 1 returns a text layout
 * result, and 2 returns the largest carousel item size. Any other index delegates to
 * ServiceProvider.g0.
 */
package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class SwitchFunction0 implements Function0 {
    public final int index;
    public final Object target;

    public SwitchFunction0(Object target, int i) {
        this.index = i;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        Object target = this.target;
        switch (i) {
            case 0:
                ScreenshotHelper.capture((ScreenshotRequest) target);
                return VoidResult.INSTANCE;
            case 1:
                return ((TextLayoutResultHolder) target).getResult();
            case 2:
                // Size of the largest item, or 0 when there are none.
                ArrayList arrayList = ((CarouselState) target).items;
                Object largest = null;
                if (!arrayList.isEmpty()) {
                    largest = arrayList.get(0);
                    float f = ((CarouselItem) largest).size.getValue();
                    int lastIndex = arrayList.size() - 1;
                    // A single-item list skips the loop, so that item's size is returned directly.
                    if (1 <= lastIndex) {
                        int i2 = 1;
                        while (true) {
                            Object obj = arrayList.get(i2);
                            float f2 = ((CarouselItem) obj).size.getValue();
                            // The strict comparison keeps the earliest item on ties. With sizes 2,
                            // 5, 5 the item at index 1 is chosen and 5 is returned.
                            if (Float.compare(f, f2) < 0) {
                                largest = obj;
                                f = f2;
                            }
                            if (i2 == lastIndex) {
                                break;
                            }
                            i2 = i2 + 1;
                        }
                    }
                }
                CarouselItem carouselItem = (CarouselItem) largest;
                // The size is read again from the chosen item rather than taken from f.
                return Float.valueOf(carouselItem != null ? carouselItem.size.getValue() : 0.0f);
            default:
                return ServiceProvider.g0((ServicesRegistry) target);
        }
    }
}
