/*
 * Draws a measuring overlay onto an Android Canvas: an aim made of rings at a hit pose with a
 * distance label, and an angle marker made of a dashed line, a centre dot and an arrowhead. World
 * points become screen points through ArMeasureShape's shared view-projection matrix and screen
 * size, so those must hold the current frame's values before any draw call. Paints and paths are
 * built once and reused on every call. The ring points, paths and paints live in a
 * PoseGuideRenderer and are only touched while holding its lock.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.math.MathUtils;

import com.google.ar.core.Pose;
import com.alreno.aruler.AppData;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public final class ArMeasureOverlay {
    /**
     * Fills the angle marker's centre dot and arrowhead; the corner effect rounds the triangle's
     * tips with radius 6.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Draws the dashed marker line, 10 px on and 20 px off; drawAngleMarker sets its width again
     * on every call.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Static, so one value serves every instance; a change takes effect on the next
     * drawAngleMarker call rather than through the initializer.
     */
    public static int strokeWidth = 4;

    public final int fillAlpha;
    public final int strokeAlpha;

    {
        fillPaint.setColor(AppData.accentColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setPathEffect(new CornerPathEffect(6));

        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(AppData.accentColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setPathEffect(new DashPathEffect(new float[]{10f, 20f}, 0));

        // This block can use the paints because they are declared above it, and instance
        // initializers run in text order. The result is a tenth of the accent colour's alpha,
        // truncated: an alpha of 255 gives 25.
        fillAlpha = (int) ((float) fillPaint.getAlpha() * 0.1f);
        strokeAlpha = (int) ((float) strokePaint.getAlpha() * 0.1f);
    }

    /**
     * Reused for every arrowhead; drawCenterArrow resets it before drawing.
     */
    public final Path fillPath = new Path();
    /**
     * Receives the marker line from ArMeasureShape.buildWorldPath.
     */
    public final Path strokePath = new Path();

    /**
     * Holds the ring point lists, paths and paints that drawPoseGuides rebuilds on every call.
     */
    public final PoseGuideRenderer accumulator = new PoseGuideRenderer();

    /** The aim's distance label. */
    public final AlphaPaints paints = new AlphaPaints(AppData.accentColor, 40f);

    /**
     * The aim: the pose guide rings at the hit pose, scaled by its distance from the camera, and
     * the distance written beside it in the chosen unit.
     */
    public void drawAim(Canvas canvas, Pose pose, float distance) {
        // The rings are drawn even when the label's anchor turns out not to be visible; the
        // distance doubles as their scale.
        drawPoseGuides(canvas, pose, distance);
        final Segment center = ScreenProjection.project(ArMeasureShape.viewProjectionMatrix, new Vector3(pose.getTranslation()), ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
        if (!center.visible) return;
        final String text = UnitFormat.format(distance * UnitFormat.unitScale()) + UnitFormat.unitSuffix();
        // Places the label up and to the right of the centre by one text size: with a size of 40
        // it sits 40 px right and 40 px up, joined to the centre by a short line.
        final float x = center.point.x + paints.textPaint.getTextSize();
        final float y = center.point.y - paints.textPaint.getTextSize();
        canvas.drawLine(center.point.x, center.point.y, x, y, paints.linePaint);
        // The shadow goes first, 2 px down and right, so the text is drawn over it.
        canvas.drawText(text, x + 2f, y + 2f, paints.shadowPaint);
        canvas.drawText(text, x, y, paints.textPaint);
    }

    public void drawPoseGuides(Canvas canvas, Pose pose, float scale) {
        // Skip poses that are behind the camera.
        final float[] vp = ArMeasureShape.viewProjectionMatrix;
        final float[] p = pose.getTranslation();
        // Clip-space w is the matrix's last row (column-major indices 3, 7, 11, 15) dotted with
        // (x, y, z, 1). A zero, negative or NaN w fails the test below.
        final float w = vp[3] * p[0] + vp[7] * p[1] + vp[11] * p[2] + vp[15];
        if (!(w > 0.f)) return;

        // Each list and path is cleared and rebuilt under the lock, so no other holder of the lock
        // sees a half-built ring.
        synchronized (accumulator.lock) {
            accumulator.dotPoints.clear();
            // Builds four rings of growing radius, each scaled by scale: the dot, a clip ring just
            // outside it, the disc and the outline.
            PoseGuideRenderer.addRingPoints(pose, 0.008f, scale, accumulator.dotPoints);
            PoseGuideRenderer.buildPath(accumulator.dotPoints, accumulator.dotPath);

            accumulator.clipPoints.clear();
            PoseGuideRenderer.addRingPoints(pose, 0.01f, scale, accumulator.clipPoints);
            PoseGuideRenderer.buildPath(accumulator.clipPoints, accumulator.clipPath);

            accumulator.discPoints.clear();
            PoseGuideRenderer.addRingPoints(pose, 0.049999997f, scale, accumulator.discPoints);
            PoseGuideRenderer.buildPath(accumulator.discPoints, accumulator.discPath);

            accumulator.outlinePoints.clear();
            PoseGuideRenderer.addRingPoints(pose, 0.06f, scale, accumulator.outlinePoints);

            final float outlineWidth = 8.f;
            final float k = 4f;
            // The outline width shrinks as scale grows but stays between 2 and 8 px: scale 0.5
            // gives 8, scale 2 gives 4 and scale 10 gives 2.
            accumulator.outlinePaint.setStrokeWidth(outlineWidth / MathUtils.clamp(scale, 1f, k));

            canvas.drawPath(accumulator.dotPath, accumulator.dotPaint);

            // Fill the disc except where the clip ring lies.
            canvas.save();
            // clipOutPath needs API level 26. The restore below removes this clip before the
            // outline is drawn.
            canvas.clipOutPath(accumulator.clipPath);
            canvas.drawPath(accumulator.discPath, accumulator.discPaint);
            canvas.restore();

            // Draw each group of points as its own polyline.
            accumulator.outlinePath.rewind();
            final AtomicInteger i = new AtomicInteger();
            // StripKeyFunction, sharing the counter i, gives each point a key. groupingBy keeps
            // points that share a key in stream order, but the default map does not fix the order
            // of the groups.
            final Collection<List<Vec2>> groups = (Collection<List<Vec2>>) ((Map) accumulator.outlinePoints.stream().collect(Collectors.groupingBy(new StripKeyFunction(i)))).values();
            for (List<Vec2> strip : groups) {
                // Rewinding for each strip means each drawPath call draws only that strip.
                accumulator.outlinePath.rewind();
                for (int j = 0; j < strip.size(); j++) {
                    final Vec2 v = strip.get(j);
                    // Starting each strip with moveTo keeps separate strips from being joined.
                    if (j == 0) accumulator.outlinePath.moveTo(v.x, v.y);
                    else accumulator.outlinePath.lineTo(v.x, v.y);
                }
                canvas.drawPath(accumulator.outlinePath, accumulator.outlinePaint);
            }

        }
    }


    public void drawAngleMarker(Canvas canvas, Vector3 t, Vector3[] planeBases) {
        // center
        final Segment segCenter = ScreenProjection.project(ArMeasureShape.viewProjectionMatrix, t, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);

        // Projects a point a quarter unit along planeBases[1]. Its offset from the projected
        // centre gives that direction as seen on screen, which orients the arrow.
        final Vector3 upTail = t.add(planeBases[1].scaled(0.25f));
        final Segment segUpTail = ScreenProjection.project(ArMeasureShape.viewProjectionMatrix, upTail, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
        final Vec2 screenNormal = segUpTail.point.subtract(segCenter.point);

        // Both projections are made before this check, but only the centre's visibility is tested.
        if (!segCenter.visible) return;

        final List<Vector3> tripod = Arrays.asList(planeBases[0], t.add(planeBases[1].unitScaled(50)));
        // Fills strokePath with a world path through the two listed points.
        ArMeasureShape.buildWorldPath(tripod, strokePath);
        // Set again on each call so that a change to the static strokeWidth is picked up.
        strokePaint.setStrokeWidth(strokeWidth);

        canvas.drawPath(strokePath, strokePaint);

        // The arrow is drawn after the dashed line, so it sits on top of it.
        drawCenterArrow(canvas, segCenter.point, screenNormal);
    }

    private void drawCenterArrow(Canvas canvas, Vec2 center, Vec2 up) {
        // The arrow length is a quarter of the smaller canvas side: a 1080 by 1920 canvas gives
        // 270.
        final float w = Math.min(canvas.getWidth(), canvas.getHeight()) / 4f;
        // up is normalized here, so the tip lies at distance w from the center whatever the
        // length of up.
        final Vec2 p = center.add(up.normalized().scaled(w));
        final float r1 = w / 5f;
        // pb lies on the line from the tip toward the center, at distance r1 from the tip. With
        // w = 270, r1 is 54.
        final Vec2 pb = center.subtract(p).scaled(r1 / w).add(p);
        // 30 degrees to each side of the arrow tip
        final float angle = 0.5235988f;
        // The two base corners come from Rotations.rotateAround with +angle and -angle around the
        // tip p and pb.
        final Vec2 pi1 = Rotations.rotateAround(angle, p, pb);
        final Vec2 pi2 = Rotations.rotateAround(-angle, p, pb);

        // reset clears the previous call's arrowhead before the new triangle is built.
        fillPath.reset();
        fillPath.moveTo(p.x, p.y);
        fillPath.lineTo(pi1.x, pi1.y);
        fillPath.lineTo(pi2.x, pi2.y);
        fillPath.close();

        // Draws a 10 px dot at the centre; the fill style makes both the dot and the triangle
        // solid.
        canvas.drawCircle(center.x, center.y, 10.f, fillPaint);
        canvas.drawPath(fillPath, fillPaint);
    }

}
