/*
 * Holds auto-size settings for a TextView and provides a routine to normalise preset text sizes.
 * The constructor captures the view and its context; supportsAutoSize rejects AppCompatEditText
 * views, and cleanupAutoSizePresetSizes turns an arbitrary size array into sorted, distinct,
 * positive values.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class AutoSizeHelper {
    public final TextView textView;
    public final Context context;
    public int autoSizeTextType = 0;
    public float autoSizeMinTextSize = -1.0F;
    public float autoSizeMaxTextSize = -1.0F;
    public float autoSizeStepGranularity = -1.0F;
    public int[] autoSizeTextSizes = new int[0];
    public boolean hasAutoSizeStepSet = false;

    public AutoSizeHelper(TextView textView) {
        this.textView = textView;
        this.context = this.textView.getContext();
        new AutoSizeHelper.AutoSizeEditTextImpl();
    }

    /**
     * Sorts the caller's array in place, then keeps each positive value once. Example: {5, 0, 3,
     * 3} sorts to {0, 3, 3, 5} and keeps {3, 5}; since 2 differs from 4, a new array {3, 5} is
     * returned. An array that is already positive and distinct comes back as the same object, now
     * sorted, and an empty array is returned as is.
     */
    public static int[] cleanupAutoSizePresetSizes(int[] presetValues) {
        int presetValuesLength = presetValues.length;
        if (presetValuesLength == 0) {
            return presetValues;
        } else {
            Arrays.sort(presetValues);
            List<Integer> uniqueValidSizes = new ArrayList();

            for (int val = 0; val < presetValuesLength; ++val) {
                int currentPresetValue = presetValues[val];
                // binarySearch is valid here because values arrive in sorted order, so the list
                // stays sorted.
                if (currentPresetValue > 0 && Collections.binarySearch(uniqueValidSizes, currentPresetValue) < 0) {
                    uniqueValidSizes.add(currentPresetValue);
                }
            }

            if (presetValuesLength == uniqueValidSizes.size()) {
                return presetValues;
            } else {
                presetValuesLength = uniqueValidSizes.size();
                presetValues = new int[presetValuesLength];

                for (int i = 0; i < presetValuesLength; ++i) {
                    presetValues[i] = uniqueValidSizes.get(i);
                }

                return presetValues;
            }
        }
    }

    public final boolean supportsAutoSize() {
        // Only AppCompatEditText views are excluded; any other TextView reports support.
        return !(this.textView instanceof AppCompatEditText);
    }

    static {
        new RectF();
        new ConcurrentHashMap<>();
    }

    public static class AutoSizeImpl extends AutoSizeBase {

        public AutoSizeImpl() {
            super();
        }
    }

    public static final class AutoSizeEditTextImpl extends AutoSizeImpl {

        public AutoSizeEditTextImpl() {
            super();
        }
    }

    public static class AutoSizeBase {
    }
}
