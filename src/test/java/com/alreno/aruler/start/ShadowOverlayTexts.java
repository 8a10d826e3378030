package com.alreno.aruler.start;

import android.graphics.BaseCanvas;
import android.graphics.Canvas;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativeBaseCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * A screen reader for texts drawn on a bitmap canvas (native graphics): the start command watches one canvas, the AR
 * screen's overlay, and keeps the texts drawn on it in the current frame of the frame source it names. Registered in
 * robolectric.properties; with legacy graphics (the tests) BaseCanvas keeps no shadow, as before.
 */
@Implements(value = BaseCanvas.class, minSdk = 26, isInAndroidSdk = false, shadowPicker = ShadowOverlayTexts.Picker.class,
    callNativeMethodsByDefault = true)
public class ShadowOverlayTexts extends ShadowNativeBaseCanvas {
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() { super(null, ShadowOverlayTexts.class); }
    }

    private static long canvas;
    private static Supplier<Object> frameOf = () -> null;
    private static Object frame;
    private static final List<String> texts = new ArrayList<>();

    /** Watches the canvas; the frame source tells which frame a text belongs to. */
    public static synchronized void watch(Canvas target, Supplier<Object> frameSource) {
        long pointer = target == null ? 0 : (Long) ReflectionHelpers.callInstanceMethod(target, "getNativeCanvasWrapper");
        if (pointer != canvas) { texts.clear(); frame = null; }
        canvas = pointer;
        frameOf = frameSource;
    }

    /** The texts drawn in the frame source's current frame (whole once no frame is being drawn). */
    public static synchronized List<String> currentFrame() {
        return frame != null && frame == frameOf.get() ? new ArrayList<>(texts) : Collections.emptyList();
    }

    private static synchronized void record(long pointer, String text) {
        if (pointer != canvas || canvas == 0) return;
        Object now = frameOf.get();
        if (now != frame) { texts.clear(); frame = now; }
        texts.add(text);
    }

    /** The native drawing that the instrumented BaseCanvas binds its native method to. */
    private static void draw(Class<?> textType, Object... args) {
        Class<?>[] types = {long.class, textType, int.class, int.class, float.class, float.class, int.class, long.class};
        ReflectionHelpers.callStaticMethod(BaseCanvas.class, "$$robo$$nDrawText$nativeBinding",
            java.util.stream.IntStream.range(0, types.length)
                .mapToObj(i -> ReflectionHelpers.ClassParameter.from(types[i], args[i])).toArray(ReflectionHelpers.ClassParameter[]::new));
    }

    @Implementation
    protected static void nDrawText(long canvas, String text, int start, int end, float x, float y, int flags, long paint) {
        record(canvas, text.substring(start, end));
        draw(String.class, canvas, text, start, end, x, y, flags, paint);
    }

    @Implementation
    protected static void nDrawText(long canvas, char[] text, int index, int count, float x, float y, int flags, long paint) {
        record(canvas, new String(text, index, count));
        draw(char[].class, canvas, text, index, count, x, y, flags, paint);
    }
}
