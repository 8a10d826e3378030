/*
 * Draws a circular track and active indicator either as plain arcs or, when spec.b(isReversed) is
 * true, along a wavy path built from a Bezier circle. applyDrawState must run first on each draw:
 * it moves the origin to the indicator's center, rotates and scales the canvas, and sets
 * strokeWidth, capSize, trackOffset, drawInset and drawProgress, which drawTrack and
 * drawActiveIndicator read through drawArcSegment. The wavy path lives in fullPath and pathMeasure
 * and is rebuilt by buildPath only when the inset, the applied wave offset or the segment count
 * changes. Arcs too short for two caps become one rounded-rectangle cap drawn by drawCapAt.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Px;

import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;

import java.util.ArrayList;
import java.util.List;

/** Draws a circular progress indicator described by a {@link CircularProgressIndicatorSpec}. */
public final class CircularIndeterminateDrawingDelegate
    extends IndicatorDrawingDelegate<CircularProgressIndicatorSpec> {

  /**
   * Stroke width in pixels, the 0..1 thickness fraction times spec.a.
   */
  public float strokeWidth;
  public float capSize;
  public float trackOffset;
  /**
   * Radius of the arc's centerline; pixel lengths divided by it give angles in radians for gaps
   * and caps.
   */
  public float drawInset;
  /**
   * Wave offset the cached path was built with; buildPath uses it, and a different trackOffset *
   * animationTimePercent forces a rebuild.
   */
  public float appliedTrackOffset;
  /**
   * spec.j or spec.k value the cached path was last built for.
   */
  public int segmentCount;
  /**
   * 1 draws whole arcs; below 1, arcs are scaled down and drawArcSegment splits any arc crossing
   * the end of the circle.
   */
  public float drawProgress;
  /**
   * Path distance between wave points, set by buildPath and reused to convert the phase progress
   * into a fraction of a lap.
   */
  public float segmentSpacing;
  /**
   * drawInset at the last path rebuild, part of the cache check.
   */
  public float lastInset;
  /**
   * Direction of the arc being drawn; picks spec.j or spec.k and is passed to spec.b.
   */
  public boolean isReversed;

  /**
   * Reused for every plain arc instead of allocating a RectF per draw.
   */
  public final RectF arcBounds = new RectF();
  /**
   * Start and end cap positions of the current arc, reset and refilled on each draw.
   */
  public final Pair<PathPoint, PathPoint> endPoints;

  public CircularIndeterminateDrawingDelegate(
      @NonNull CircularProgressIndicatorSpec circularProgressIndicatorSpec) {
    super(circularProgressIndicatorSpec);
    this.endPoints = new Pair<>(new PathPoint(), new PathPoint());
  }

  @Override
  public void applyDrawState(
      @NonNull Canvas canvas,
      @NonNull Rect bounds,
      @FloatRange(from = 0.0f, to = 1.0f) float trackThickness,
      boolean showActiveIndicator,
      boolean drawingDeterminateIndicator) {
    // Scale from the indicator's natural size to the bounds, e.g. bounds 96 px wide for an
    // indicator size of 48 give 2.
    float maxView = (float) bounds.width() / getIndicatorSize();
    float floatHeight = (float) bounds.height() / getIndicatorSize();

    // Half of getIndicatorSize, since that is spec.r + 2 * spec.s; e.g. r 40 and s 4 give size 48
    // and radius 24.
    float radius =
        spec.r / 2f
            +
            spec.s;

    canvas.translate(
        radius * maxView + bounds.left,
        radius * floatHeight + bounds.top); // Center on bounds
    // Initial angle is 270
    canvas.rotate(-90);
    // Scaling comes after the translate and rotate, so all later drawing is in unscaled indicator
    // units around the origin.
    canvas.scale(maxView, floatHeight);

    if (spec.t != 0) {
      // With spec.t nonzero the y axis flips, so arcs run in the opposite direction.
      canvas.scale(1, -1); // Mirrored canvas
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
        canvas.rotate(0.1f);
      }
    }

    // Clips to the indicator's square so nothing beyond the radius shows.
    canvas.clipRect(-radius, -radius, radius, radius);

    strokeWidth = trackThickness * spec.a;
    // Uses the smaller of half spec.a and spec.a(), scaled by the thickness fraction.
    capSize = trackThickness * Math.min(spec.a / 2, spec.a());
    trackOffset = trackThickness * spec.l;

    // e.g. spec.r 40 and spec.a 4 give 18, so a stroke 4 wide reaches exactly radius 20.
    drawInset =
        (spec.r -
         spec.a)
            / 2f;

    if (showActiveIndicator
        || drawingDeterminateIndicator) {
      // Half the stroke lost when the fraction is below 1, e.g. fraction 0.5 and spec.a 4 give 1;
      // depending on spec.g (active) or spec.h (determinate) the centerline moves out by it, in by
      // it, or stays.
      float thickness =
          (1
           - trackThickness) * spec.a / 2f;
      if ((showActiveIndicator && spec.g == 2)
          || (drawingDeterminateIndicator && spec.h == 1)) {
        drawInset += thickness;
      } else if ((showActiveIndicator && spec.g == 1)
          || (drawingDeterminateIndicator
              && spec.h == 2)) {
        drawInset -= thickness;
      }
    }

    if (drawingDeterminateIndicator
        && spec.h == 3) {
      // Only determinate drawing with spec.h of 3 ties drawProgress to the fraction; every other
      // case draws full arcs.
      drawProgress = trackThickness; // Apply the progress anim.
    } else {
      drawProgress = 1; // Cover the whole track.
    }
  }

  @Override
  public void drawEmpty(int drawableWidth, int drawableHeight, @NonNull Canvas canvas, @NonNull Paint paint) {
    // Do nothing.
  }

  @Override
  public void drawActiveIndicator(
      @NonNull Canvas canvas,
      @NonNull Paint paint,
      ActiveIndicator activeIndicator,
      int trackAlpha) {

    int color =
        ContextColorUtils.blendAlpha(activeIndicator.color, trackAlpha);
    canvas.save();
    // The rotation is undone by restore, so the next indicator or track starts from the
    // applyDrawState transform.
    canvas.rotate(activeIndicator.rotationDegree);
    // Set before drawArcSegment because buildPath and spec.b both read it.
    isReversed = activeIndicator.isReversed;
    // gapSize is used for both ends, trimming equal gaps at the start and end.
    drawArcSegment(
        canvas,
        paint,
        activeIndicator.startFraction,
        activeIndicator.endFraction,
        color,
        activeIndicator.gapSize,
        activeIndicator.gapSize,
        activeIndicator.amplitudeFraction,
        activeIndicator.phaseFraction,
        true);
    canvas.restore();
  }

  @Override
  public void drawTrack(
      @NonNull Canvas canvas,
      @NonNull Paint paint,
      @FloatRange(from = 0.0f, to = 1.0f) float startFraction,
      @FloatRange(from = 0.0f, to = 1.0f) float endFraction,
      int color,
      int trackAlpha,
      int trackThickness) {
    color =
        ContextColorUtils.blendAlpha(color, trackAlpha);
    // Tracks always run forward with zero animation values and isActiveIndicator false, so they
    // are never drawn as a wave.
    isReversed = false;
    drawArcSegment(
        canvas,
        paint,
        startFraction,
        endFraction,
        color,
        trackThickness,
        trackThickness,
        /* animationTimePercent= */ 0,
        /* previousActiveIndicatorDrawProgress= */ 0,
        false);
  }

  @Override
  public int getPreferredWidth() {
    return getIndicatorSize();
  }

  @Override
  public int getPreferredHeight() {
    return getIndicatorSize();
  }

  @Override
  public void buildPath() {
    // Draw Bezier circle path.
    Path path = fullPath;
    path.rewind();
    path.moveTo(1.0f, 0.0f);

    // Four cubic curves with arms of 0.5522848 approximate a unit circle; the loop runs twice, so
    // the path goes around two laps and every lookup later halves length * fraction to stay on one
    // lap.
    for (int i = 0; i < 2;
         i++) {
      path.cubicTo(
          1.0f,
              0.5522848f,
          0.5522848f,
              1.0f,
          0,
              1.0f);
      path.cubicTo(
          -0.5522848f,
              1.0f,
          -1.0f,
              0.5522848f,
          -1.0f,
              0.0f);
      path.cubicTo(
          -1.0f,
              -0.5522848f,
          -0.5522848f,
              -1.0f,
          0,
          -1.0f);
      path.cubicTo(
          0.5522848f,
              -1.0f,
          1.0f,
              -0.5522848f,
          1.0f,
              0.0f);
    }
    Matrix matrix =
        this.pathMatrix;
    matrix.reset();
    // Scales the unit circle to the centerline radius.
    matrix.setScale(
        drawInset,
        drawInset);
    path.transform(matrix);

    CircularProgressIndicatorSpec circularSpec =
        spec;
    boolean rounded =
        circularSpec.b(isReversed);
    PathMeasure pathMeasure =
        this.pathMeasure;
    // Only when spec.b(isReversed) is true is the circle replaced by a wave; otherwise pathMeasure
    // measures the plain two-lap circle.
    if (rounded) {
      pathMeasure.setPath(path, false);
      float strokeOffset =
          appliedTrackOffset;
      path.rewind();

      float pathLength = pathMeasure.getLength();
      int wavelength = isReversed ? circularSpec.j : circularSpec.k;
      // e.g. two-lap length 226 and wavelength 20 give (int) 5.65 = 5, kept at least 3 and doubled
      // to 10 segments, so spacing is 22.6.
      int totalSegments = (int) (pathLength / wavelength / 2f);

      totalSegments =
          (
           Math.max(3, totalSegments) * 2);
      segmentSpacing = pathLength / totalSegments; // Normalize spacing to fit in our segment

      List<PathPoint> leftControlPoints = new ArrayList<>(); // Build set of control points

      for (int i = 0; i < totalSegments; i++) {
        // Each segment adds a point on the circle and a midpoint moved by offset(2 *
        // strokeOffset), so points on the circle alternate with displaced points to form the wave.
        PathPoint local = new PathPoint();
        pathMeasure.getPosTan(segmentSpacing * i, local.posVec, local.tanVec);
        PathPoint tangent = new PathPoint();
        pathMeasure.getPosTan((segmentSpacing * i) + (segmentSpacing / 2f), tangent.posVec, tangent.tanVec);
        leftControlPoints.add(local);
        tangent.offset(
            2 * strokeOffset);
        leftControlPoints.add(tangent);
      }

      // Close the loop by appending the starting point to the end.
      leftControlPoints.add(leftControlPoints.get(0));

      // Connect consecutive points with cubic bezier segments whose control points follow the
      // tangents.
      PathPoint start =
          leftControlPoints.get(0); // Starting point
      path.moveTo(start.posVec[0], start.posVec[1]);
      for (int i = 1; i < leftControlPoints.size(); i++) {
        PathPoint end =
            leftControlPoints.get(i);
        // Control arms are 0.48 of half the spacing, e.g. spacing 22.6 gives about 5.42, and lie
        // along each point's tangent.
        float control = .48f
            *
                (
                 segmentSpacing / 2f);
        float startAngle = (float) Math.atan2(start.tanVec[1], start.tanVec[0]);
        float startCpX = (float) (Math.cos(startAngle) * control + start.posVec[0]);
        float startCpY = (float) (Math.sin(startAngle) * control + start.posVec[1]);
        float endAngle = (float) Math.atan2(end.tanVec[1], end.tanVec[0]);
        // The end's control point lies behind it along its tangent, hence the negated length.
        float endCpX = (float) (Math.cos(endAngle) * -control + end.posVec[0]);
        float endCpY = (float) (Math.sin(endAngle) * -control + end.posVec[1]);
        path.cubicTo(
            startCpX,
            startCpY,
            endCpX,
            endCpY,
            end.posVec[0],
            end.posVec[1]);
        start = leftControlPoints.get(i);
      }
    }
    // Both branches end here, so pathMeasure always measures the final path, wavy or plain, for
    // drawArcSegment's lookups.
    pathMeasure.setPath(path, false);
  }

  /** Draws a track or active indicator arc between two fractions of the circle. */
  public void drawArcSegment(
      @NonNull Canvas canvas,
      @NonNull Paint paint,
      @FloatRange(from = 0.0f, to = 1.0f) float startFraction,
      @FloatRange(from = 0.0f, to = 1.0f) float endFraction,
      @ColorInt int color,
      @Px int startCapSize,
      @Px int endCapSize,
      @FloatRange(from = 0.0f, to = 1.0f) float animationTimePercent,
      @FloatRange(from = 0.0f, to = 1.0f) float previousActiveIndicatorDrawProgress,
      boolean isActiveIndicator) {
    // Sweep from startFraction to endFraction, wrapping past 1 when needed.
    float sweepFraction;
    // e.g. start 0.9 and end 0.1 wrap to a sweep of 0.2.
    if (endFraction >= startFraction) {
      sweepFraction = endFraction - startFraction;
    } else {
      sweepFraction = endFraction + 1 - startFraction;
    }

    // Translate the start to a positive value.
    float startAngle = startFraction % 1;
    // % keeps the sign, e.g. -0.25 % 1 is -0.25, which becomes 0.75.
    if (startAngle < 0) {
      startAngle += 1.0f;
    }

    // With a partial track, split an arc that passes the end of the circle into two arcs.
    if (drawProgress < 1) {
      float endAngle = startAngle + sweepFraction;
      // e.g. start 0.9 with sweep 0.2 ends at 1.1 and is drawn as 0.9..1 with only the start gap
      // and 1..1.1 with only the end gap; neither part passes 1, so recursion stops.
      if (endAngle > 1) {
        drawArcSegment(
            canvas,
            paint,
            startAngle,
            1,
            color,
            startCapSize,
            0,
            animationTimePercent,
            previousActiveIndicatorDrawProgress,
            isActiveIndicator);
        drawArcSegment(
            canvas,
            paint,
            1,
            endAngle,
            color,
            0,
            endCapSize,
            animationTimePercent,
            previousActiveIndicatorDrawProgress,
            isActiveIndicator);
        return;
      }
    }

    // Angle that capSize covers on the centerline, capSize / drawInset radians.
    float capAngleDegree = (float) Math.toDegrees(capSize / drawInset);

    // Extend the sweep once it passes 99% of the circle.
    float overshoot = sweepFraction - 0.99f;
    if (overshoot >= 0) {
      // A sweep of 0.99 or more is lengthened so the ends overlap, reaching capAngleDegree / 180
      // of a turn at a full circle (overshoot 0.01 / 0.01); a track also moves its start back by
      // half of it to stay centered.
      float visualProgressOffsetFraction =
          overshoot * capAngleDegree
              /
                                           180f
              /
              .01f;
      sweepFraction += visualProgressOffsetFraction;
      if (!isActiveIndicator) {
        startAngle -= visualProgressOffsetFraction / 2;
      }
    }

    // Scale start and sweep by the draw progress.
    startAngle =
        Interpolation.interactiveFloat2(
            1 -
                drawProgress,
            1,
            startAngle);
    float sweepAngle =
        Interpolation.interactiveFloat2(
            0,
            drawProgress,
            sweepFraction);

    // Trim the start and sweep by the gaps at both ends.
    float trimmedStartAngle =
        (startAngle * 360)
            + (float) Math.toDegrees(startCapSize /
                                     drawInset);
    // e.g. sweep 0.5, drawInset 18 and 2 px gaps at each end give 180 - 2 * 6.37 ≈ 167.3 degrees;
    // when the gaps use up the sweep nothing is drawn.
    float trimmedSweepAngle =
        (sweepAngle * 360)
            - (float) Math.toDegrees(startCapSize /
                                     drawInset)
            - (float) Math.toDegrees(endCapSize /
                                     drawInset);
    if (trimmedSweepAngle <= 0) {
      return;
    }

    // The wave is used only for an active indicator whose direction the spec allows and whose
    // animationTimePercent is positive.
    boolean segmented =
        spec.b(isReversed)
            && isActiveIndicator
            && animationTimePercent > 0;

    paint.setAntiAlias(true);
    paint.setColor(color);
    paint.setStrokeWidth(strokeWidth);

    float startCapAngleDegree =
        2f * capAngleDegree;
    PathMeasure pathMeasure =
        this.pathMeasure;
    // An arc shorter than two cap angles is drawn only as one cap at its middle, scaled by
    // capSweepFraction; e.g. cap angle 6 and sweep 3 give fraction 0.25 and a cap 1.5 degrees past
    // the start.
    if (trimmedSweepAngle < startCapAngleDegree) {
      float capSweepFraction = trimmedSweepAngle / startCapAngleDegree;
      float capPositionAngle = capAngleDegree * capSweepFraction + trimmedStartAngle;

      PathPoint position = new PathPoint();
      // We are not on a path animation, draw circular arc points.
      if (!segmented) {
        position.rotate(capPositionAngle + 90);
        position.offset(-drawInset);
      } else {
        // Halved because the path covers two laps.
        float distance =
            (pathMeasure.getLength() * (capPositionAngle / 360)) / 2f;
        float trackScaleOffset =
            trackOffset * animationTimePercent;
        // The wave is rebuilt only when inset or offset differ from those of the cached path.
        if (drawInset != lastInset
            || trackScaleOffset != appliedTrackOffset) {
          appliedTrackOffset = trackScaleOffset;
          lastInset = drawInset;
          buildPath();
        }
        // Find point on path for distance.
        pathMeasure.getPosTan(distance, position.posVec, position.tanVec);
      }
      paint.setStyle(Paint.Style.FILL);
      drawCapAt(
          canvas,
          paint,
          position,
          capSize *
              2,
          strokeWidth,
          capSweepFraction);
      return;
    }

    paint.setStyle(Paint.Style.STROKE);

    paint.setStrokeCap(
        spec.c()
            ? Paint.Cap.ROUND
            : Paint.Cap.BUTT);

    // The stroked part starts one cap angle after the trimmed start and is two cap angles shorter,
    // leaving a cap's room at each end.
    float lengthOfTrackFraction = trimmedStartAngle + capAngleDegree;
    float sweepSegmentAngle = trimmedSweepAngle - startCapAngleDegree;
    Pair<PathPoint, PathPoint> segmentEndpoints =
        this.endPoints;
    segmentEndpoints.first.reset();
    segmentEndpoints.second.reset();

    if (!segmented) {
      segmentEndpoints.first.rotate(lengthOfTrackFraction + 90);
      segmentEndpoints.first.offset(-drawInset);
      segmentEndpoints.second.rotate(lengthOfTrackFraction + sweepSegmentAngle + 90);
      segmentEndpoints.second.offset(-drawInset);
      float inset =
          drawInset;
      // Square of side 2 * drawInset centered on the origin, matching the centerline circle.
      float rectSize = -inset;
      RectF bounds = this.arcBounds;
      bounds.set(rectSize, rectSize, inset, inset);
      // Non path animation draw arc.
      canvas.drawArc(bounds, lengthOfTrackFraction, sweepSegmentAngle, false, paint);
    } else {
      // Path animation
      float start = lengthOfTrackFraction / 360f;
      // Sweep as a fraction of one lap.
      float segmentSweepFraction = sweepSegmentAngle / 360f;
      float trackScaleOffset =
          trackOffset * animationTimePercent;
      int trackSegmentCount;
      if (isReversed) {
        trackSegmentCount = spec.j;
      } else {
        trackSegmentCount = spec.k;
      }
      // The segment count joins the cache check here because the wavelength depends on direction.
      if (drawInset != lastInset
          || trackScaleOffset != appliedTrackOffset
          || trackSegmentCount != segmentCount) {
        appliedTrackOffset = trackScaleOffset;
        segmentCount = trackSegmentCount;
        lastInset = drawInset;
        buildPath();
      }
      Path segment =
          this.segmentPath;
      segment.rewind();
      // Clamped to one lap, which the two-lap path can always hold past any start.
      float clampedSweep = MathUtil.clamp(segmentSweepFraction, 0, 1);
      float rotation = 0;
      if (spec.b(isReversed)) {
        // Shift the wave by its phase and rotate back by the same amount.
        float phaseOffset =
            previousActiveIndicatorDrawProgress
                / (float) (drawInset * Math.PI * 2 / segmentSpacing);
        // Moving the start along the wave and rotating the result back by the same angle makes the
        // wave travel while the arc stays put; the progress is divided by the wave periods per lap
        // (2πr / spacing), e.g. r 18 and spacing 22.6 give about 5, so progress 1 shifts 0.2 of a
        // lap.
        start += phaseOffset;
        rotation = 0 - phaseOffset * 360;
      }

      // Scaled between 0..1 so we can go all the way around the circle.
      float startPosition = start % 1;
      // start % 1 keeps the window inside the first lap, and the second lap lets startPosition +
      // clampedSweep reach up to 2 without running off the path.
      float beginPosition = (pathMeasure.getLength() * startPosition) / 2f;
      float endPosition =
          (pathMeasure.getLength() * (startPosition + clampedSweep)) / 2f;

      // Start path at point to transform to
      pathMeasure.getSegment(beginPosition, endPosition, segment, true);

      // Find position start and end coordinates for caps.
      PathPoint segmentPosition =
          segmentEndpoints.first;
      segmentPosition.reset();
      // The segment's end points and tangents are kept for the caps.
      pathMeasure.getPosTan(beginPosition, segmentPosition.posVec, segmentPosition.tanVec);
      PathPoint segmentTangent =
          segmentEndpoints.second;
      segmentTangent.reset();
      pathMeasure.getPosTan(endPosition, segmentTangent.posVec, segmentTangent.tanVec);

      Matrix pathTransform =
          this.pathMatrix;
      pathTransform.reset();
      // The same rotation is applied to the cap points and the segment so they stay aligned.
      pathTransform.setRotate(rotation);

      // Rotate points and tans to match
      segmentPosition.rotate(rotation);
      segmentTangent.rotate(rotation);
      // Transform path by rotation
      segment.transform(pathTransform);
      canvas.drawPath(segment, paint);
    }

    // Without round stroke caps, draw the caps at both ends as rounded rectangles.
    if (!spec.c()
        && capSize > 0) {
      // Butt-capped strokes with a positive capSize get filled rounded-rectangle caps at both ends
      // at full scale.
      paint.setStyle(Paint.Style.FILL);
      drawCapAt(
          canvas,
          paint,
          segmentEndpoints.first,
          capSize *
              2,
          strokeWidth,
          1);
      drawCapAt(
          canvas,
          paint,
          segmentEndpoints.second,
          capSize *
              2,
          strokeWidth,
          1);
    }
  }

  /**
   * Draws a rounded-rectangle cap at the given point, rotated along its tangent and scaled by
   * {@code capProgress}.
   */
  public void drawCapAt(
          @NonNull Canvas canvas,
          @NonNull Paint paint,
          PathPoint point,
          float startCapSize,
          float strokeWidth,
          @FloatRange(from = 0.0f, to = 1.0f) float capProgress) {
    // A stroke wider than this.strokeWidth is limited to it and the corner radius shrinks in
    // proportion, e.g. capSize 2, this.strokeWidth 4 and a 2 px stroke give a radius of 1.
    float interpolatedStrokeWidth =
        Math.min(strokeWidth,
            this.strokeWidth);
    float interpolatedCapSize = (capSize * interpolatedStrokeWidth) /
                                   this.strokeWidth;

    // The corner radius is capped at half the cap length so the rounded rectangle stays valid.
    float floatWidth = Math.min(startCapSize / 2, interpolatedCapSize);

    // Centered on the point: startCapSize long along the tangent and the stroke width across.
    RectF bounds =
        new RectF(
            -(startCapSize / 2),
                -(interpolatedStrokeWidth / 2),
            startCapSize / 2,
                interpolatedStrokeWidth / 2);

    canvas.save();
    canvas.translate(point.posVec[0], point.posVec[1]);
    // Aligns the rectangle's long side with the path tangent, then scales it about the point by
    // capProgress.
    canvas.rotate(vectorToDegrees(point.tanVec));
    canvas.scale(capProgress, capProgress);
    canvas.drawRoundRect(bounds, floatWidth, floatWidth, paint);
    canvas.restore();
  }

  public int getIndicatorSize() {
    // Used for both preferred dimensions and as the unit applyDrawState scales from.
    return spec.r
        + (spec.s
           * 2);
  }
}
