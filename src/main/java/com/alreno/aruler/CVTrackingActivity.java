/*
 * Turns the shapes a native computer-vision tracker detects in camera frames into tracked quads
 * and circles, and then into fixed overlays. Camera frames reach the tracker through onFrame. Its
 * results come back through postFrame and are queued with postTask to onQuadDetected or
 * onCircleDetected. Each kind keeps a rolling history of its last 15 detections, which decides
 * when to start a tracked shape and which newer candidate updates it. Tracked shapes are read and
 * replaced under shapesLock; a quad is started only while no circle is tracked, and a circle only
 * while no quad is tracked. tryStopShape commits the shape under the cursor, and the lost handlers
 * or registerCallbacks discard it.
 */
package com.alreno.aruler;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;
import android.os.Bundle;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.alreno.aruler.ar.objects.overlays.ArOverlay;
import com.alreno.aruler.ar.objects.overlays.CircleOverlay;
import com.alreno.aruler.ar.objects.overlays.PolygonOverlay;
import com.alreno.aruler.ar.objects.model.ArPoint;
import com.alreno.aruler.ar.objects.model.OverlayList;
import com.alreno.aruler.ar.objects.model.PointData;
import com.alreno.aruler.ar.rendering.RenderFrame;
import com.alreno.aruler.cv.CircleTrackedShape;
import com.alreno.aruler.cv.CvProcessor;
import com.alreno.aruler.cv.CvTracker;
import com.alreno.aruler.cv.QuadTrackedShape;
import com.alreno.aruler.cv.candidates.CircleCandidate;
import com.alreno.aruler.cv.candidates.QuadCandidate;
import com.alreno.aruler.debug.Logger;
import com.alreno.aruler.utils.MessageUtils;
import com.alreno.aruler.utils.events.EventHandler;
import com.alreno.aruler.video_recording.VideoRecordableActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CVTrackingActivity extends VideoRecordableActivity implements CvProcessor.FrameCallback {
    public enum ShapeType {
        CIRCLE, QUAD
    }

    public interface EventListener {
        void onEvent(ShapeType type);
    }

    /**
     * Set to the wall-clock time of each detection and reset when the tracker resumes.
     */
    private long lastUpdateTime;
    /**
     * Holds at most 15 entries, oldest first; rejected or empty quad detections are stored as null
     * so every frame still takes a slot.
     */
    private final List<QuadCandidate> quadHistory = new ArrayList<>();
    private final List<CircleCandidate> circleHistory = new ArrayList<>();
    /**
     * The quad currently being tracked, or null; replaced and released only under shapesLock.
     */
    private QuadTrackedShape quadShape = null;
    private CircleTrackedShape circleShape = null;
    private final Object shapesLock = new Object();
    private CvTracker tracker;
    private final Object trackerLock = new Object();
    private final Object frameLock = new Object();
    private final Object overlayLock = new Object();
    public final Object stateLock = new Object();

    /**
     * Last bitmap sent with a quad detection; overlayBitmap holds the last one sent with a circle
     * detection. Both are drawn in onDrawFrame under their own locks.
     */
    private Bitmap frameBitmap;
    private Bitmap overlayBitmap;
    private Matrix frameMatrix;
    private Matrix overlayMatrix;

    /**
     * Needs cameraConfig to be set, since the camera image size is read from it; callers check
     * this first.
     */
    private void initTracker() {
        System.loadLibrary("native-lib");

        int iw=cameraConfig.getImageSize().getWidth(),ih=cameraConfig.getImageSize().getHeight();

        // scale the camera image down so that it still covers 640x480
        float downScaleCoeff=1/Math.min(iw/640.f, ih/480.f);

        // Example: a 1920x1080 image gives min(3, 2.25) = 2.25, a coefficient of about 0.444 and a
        // CV size of about 853x480, so neither side falls below 640x480.
        int cvWidth=(int)(iw*downScaleCoeff), cvHeight=(int)(ih*downScaleCoeff);

        // Created and initialised under trackerLock so onFrame, pauseTracker and resumeTracker
        // never see a half-initialised tracker.
        synchronized (trackerLock) {
            tracker=new CvTracker(this);
            tracker.init(screenWidth,screenHeight,iw,ih,cvWidth,cvHeight,true);
        }

        // Rotating by 90 degrees maps (x, y) to (-y, x), which puts the CV-sized bitmap at
        // negative x; the shift by cvHeight moves it back to start at x = 0.
        frameMatrix=new Matrix();
        frameMatrix.setRotate(90);
        frameMatrix.postTranslate(cvHeight, 0);

        // Same rotation as the frame bitmap, but also shifted down by 1.2 times cvWidth, so the
        // circle bitmap is drawn below the quad bitmap with a gap of 0.2 cvWidth.
        overlayMatrix=new Matrix();
        overlayMatrix.setRotate(90);
        overlayMatrix.postTranslate(cvHeight, cvWidth*1.2f);
    }

    /**
     * Copies the tracked quad's corners into a fixed yellow polygon overlay on the current plane;
     * does nothing if no quad is tracked.
     */
    private void addQuadOverlay() {
        synchronized (shapesLock){
            if (quadShape != null) {
                PolygonOverlay overlay = new PolygonOverlay(this, getColor(R.color.yellow));

                ArPoint[] cornerPoints = quadShape.getQuad().getCorners();

                overlay.setPoints(arSession, getPlane(), Arrays.asList(cornerPoints));

                overlay.setFixed(true);

                getOverlays().addOverlay(overlay);
                onOverlayUpdated();
            }
        }
    }

    private void addCircleOverlay() {
        synchronized (shapesLock){
            if (circleShape != null) {
                CircleOverlay overlay = new CircleOverlay(this, getColor(R.color.yellow));

                overlay.setCircle(circleShape.getCircle());

                overlay.setFixed(true);

                // The circle overlay is anchored by two control points, the first edge point and
                // the centre, the same pair startCircleTracking uses.
                ArPoint[] controlPoints = new ArPoint[]{
                        circleShape.getCircle().getEdgePoints()[0],
                        circleShape.getCircle().getCenter()
                };

                overlay.setPoints(arSession, getPlane(), Arrays.asList(controlPoints));

                getOverlays().addOverlay(overlay);
                onOverlayUpdated();
            }
        }
    }

    /**
     * Searches from the end, so it returns the newest non-null entry, or null if the history holds
     * only nulls or is empty.
     */
    private QuadCandidate getLatestQuad() {
        for (int i=quadHistory.size()-1;i>-1;i--) {
            if (quadHistory.get(i)!=null) {
                return quadHistory.get(i);
            }
        }

        return null;
    }
    private CircleCandidate getLatestCircle() {
        for (int i=circleHistory.size()-1;i>-1;i--) {
            if (circleHistory.get(i)!=null) {
                return circleHistory.get(i);
            }
        }

        return null;
    }

    /**
     * Searches from the front, so it returns the oldest surviving non-null entry.
     */
    private QuadCandidate getFirstQuad() {
        for (int i=0;i<quadHistory.size();i++) {
            if (quadHistory.get(i)!=null) {
                return quadHistory.get(i);
            }
        }

        return null;
    }

    private CircleCandidate getFirstCircle() {
        for (int i=0;i<circleHistory.size();i++) {
            if (circleHistory.get(i)!=null) {
                return circleHistory.get(i);
            }
        }

        return null;
    }

    /**
     * Decides which history entry should start quad tracking, or returns null to wait for more
     * frames.
     */
    private QuadCandidate findBestQuad() {
        QuadCandidate firstCandidate=getFirstQuad();
        if (firstCandidate==null)
            return null;

        // Once the oldest kept quad is more than 3 seconds old, it is taken directly without
        // voting.
        if (System.currentTimeMillis()-firstCandidate.getCreationTime()>3000) {
            return firstCandidate;
        }

        int bestCount=0;
        QuadCandidate best=null;

        // pick the quad that is close to the largest number of other recent detections
        for (int i=0;i< quadHistory.size();i++) {
            if (quadHistory.get(i)==null)
                continue;

            int count=0;

            for (int j=0;j< quadHistory.size();j++) {
                if (j==i)
                    continue;

                if (quadHistory.get(i).isCloseTo(quadHistory.get(j), ArOverlay.similarityTolerance))
                    count++;
            }

            // The strict comparison keeps the earlier entry on ties and needs at least one close
            // neighbour: a quad with no similar entry in the history is never chosen.
            if (bestCount<count) {
                bestCount=count;
                best=quadHistory.get(i);
            }
        }

        return best;
    }

    /**
     * Circle tracking waits until at least three non-null circles are in the history, then takes
     * the one with the highest score.
     */
    private CircleCandidate findBestCircle() {
        CircleCandidate firstCandidate=getFirstCircle();
        if (firstCandidate==null)
            return null;

        List<CircleCandidate> ccs=getValidCircles();

        if (ccs.size()<3) {
            return null;
        }

        return getBestCircle();
    }

    private List<CircleCandidate> getValidCircles() {
        List<CircleCandidate> ccList =new ArrayList<>();
        for (CircleCandidate cc:circleHistory) {
            if (cc!=null)
                ccList.add(cc);
        }

        return ccList;
    }

    /**
     * Score starts at 0 and the comparison is strict, so if every candidate scores 0 or less the
     * result is null.
     */
    private CircleCandidate getBestCircle() {
        CircleCandidate best=null;
        float score=0;

        for (CircleCandidate candidate: circleHistory) {
            float f=candidate.getScore();
            if (score<f) {
                score=f;
                best=candidate;
            }
        }

        return best;
    }

    /**
     * Queues two tasks that drop the tracked quad and the tracked circle, together with their
     * histories.
     */
    private void registerCallbacks() {
        scheduleTask(new EventHandler() {
            @Override
            public void event() {
                stopQuadTracking();
            }
        });
        scheduleTask(new EventHandler() {
            @Override
            public void event() {
                stopCircleTracking();
            }
        });
    }

    /**
     * Releases the tracked quad and tells eventListener that a QUAD ended. The history is cleared
     * even when nothing was tracked, so the next start needs fresh detections.
     */
    private void stopQuadTracking() {
        synchronized (shapesLock){
            if (quadShape!=null) {
                quadShape.release();
                quadShape=null;

                if (eventListener!=null) {
                    eventListener.onEvent(ShapeType.QUAD);
                }
            }

            quadHistory.clear();
        }
    }

    private void stopCircleTracking() {
        synchronized (shapesLock){
            if (circleShape!=null) {
                circleShape.release();
                circleShape=null;

                if (eventListener!=null) {
                    eventListener.onEvent(ShapeType.CIRCLE);
                }
            }

            circleHistory.clear();
        }
    }

    /**
     * Passed to each new QuadTrackedShape as its lost callback and called from onDrawFrame; it
     * stops tracking only if a quad is still active.
     */
    private final EventHandler quadLostHandler=new EventHandler() {
        @Override
        public void event() {
            stopQuadIfActive();
        }
    };

    private final EventHandler circleLostHandler=new EventHandler() {
        @Override
        public void event() {
            stopCircleIfActive();
        }
    };

    /**
     * Orders circles newest first. Example: timestamps 100 and 200 give a difference of -100,
     * which returns 1, so the circle at 200 sorts ahead.
     */
    private static int compareCircles(CircleCandidate left, CircleCandidate right) {
        float res = left.getTimestamp() - right.getTimestamp();

        if (res<0)
            return 1;
        if (res==0)
            return 0;
        return -1;
    }

    /**
     * Orders quads by descending score, so after sorting the best-scoring quad is first.
     */
    private static int compareQuads(QuadCandidate left, QuadCandidate right) {
        float res = left.getScore() - right.getScore();

        if (res<0)
            return 1;
        if (res==0)
            return 0;
        return -1;
    }

    /**
     * Only strictly newer, non-null entries are kept; a candidate with the same timestamp as the
     * tracked one is left out.
     */
    private List<QuadCandidate> getQuadsNewerThan(long time) {
        List<QuadCandidate> list =new ArrayList<>();
        for (QuadCandidate c: quadHistory) {
            if (c!=null && c.getTimestamp()>time)
                list.add(c);
        }
        return list;
    }

    /**
     * Keeps the circles that isSimilarTo reports as matching the tracked circle, in their original
     * order.
     */
    private List<CircleCandidate> filterSimilarCircles(List<CircleCandidate> circles, CircleCandidate oldCircle) {
        List<CircleCandidate> list =new ArrayList<>();
        for (CircleCandidate c: circles) {
            if (c.isSimilarTo(oldCircle)) {
                list.add(c);
            }
        }
        return list;
    }

    private List<QuadCandidate> filterSimilarQuads(List<QuadCandidate> circles, QuadCandidate oldCircle) {
        List<QuadCandidate> list =new ArrayList<>();
        for (QuadCandidate c: circles) {
            if (c.isSimilarTo(oldCircle)) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * Runs on the task queue through postCircleFrame. It records the detection, then updates the
     * tracked circle or tries to start one.
     */
    private void onCircleDetected(Bitmap bitmap, CircleCandidate circleCandidate)  {
        long detectionTime=System.currentTimeMillis();
        lastUpdateTime =detectionTime;

        synchronized (overlayLock) {
            overlayBitmap =bitmap;
        }

        // Unlike quads, the candidate is stored without a canAdd check; once the history passes 15
        // entries the oldest is dropped.
        circleHistory.add(circleCandidate);
        if (circleHistory.size()>15) {
            circleHistory.remove(0);
        }

        synchronized (shapesLock){
            if (circleShape !=null) {
                CircleCandidate candidate= findCircleCandidate(circleShape.getCircle());

                if (candidate!=null) {
                    circleShape.update(candidate);
                }
            } else {
                CircleCandidate candidate= findBestCircle();
                // A new circle starts only if it would not duplicate an enabled overlay or sit on
                // one under the cursor, and only while no quad is tracked.
                if (candidate!=null && canAddCircle(candidate) && quadShape ==null)
                    startCircleTracking(candidate);
            }
        }
    }

    /**
     * Runs on the task queue through postQuadFrame. A null candidate from postFrame ends up here
     * and is stored as a null entry.
     */
    private void onQuadDetected(Bitmap bitmap, QuadCandidate quadCandidate)  {
        long detectionTime=System.currentTimeMillis();
        lastUpdateTime =detectionTime;

        synchronized (frameLock) {
            frameBitmap =bitmap;
        }

        // rejected detections are kept as null entries so the history still advances
        boolean canAddQuad=canAddQuad(quadCandidate);
        if (canAddQuad)
            quadHistory.add(quadCandidate);
        else
            quadHistory.add(null);

        if (quadHistory.size()>15) {
            quadHistory.remove(0);
        }
        synchronized (shapesLock){
            if (quadShape !=null) {
                QuadCandidate candidate= findQuadCandidate(quadShape.getQuad());

                if (candidate!=null) {
                    quadShape.update(candidate);
                }
            } else {
                // Starting is tried only on frames whose detection passed canAddQuad, and only
                // while no circle is tracked.
                if (canAddQuad) {
                    QuadCandidate candidate= findBestQuad();
                    if (candidate!=null && circleShape ==null)
                        startQuadTracking(candidate);
                }
            }
        }
    }

    /**
     * Returns false when the cursor lies inside an enabled overlay, unless that overlay is a
     * locked non-circle shape, or when an enabled circle overlay is similar to the candidate.
     */
    private boolean canAddCircle(CircleCandidate candidate) {
        for (ArOverlay overlay: getOverlays()) {
            if (!overlay.isEnabled())
                continue;

            PolygonOverlay polygon=(PolygonOverlay)overlay;

            if (polygon.contains(ArOverlay.cursorPoint.x, ArOverlay.cursorPoint.y)) {
                // Locked polygons do not block new circles here, but locked circles do; canAddQuad
                // applies the opposite rule.
                if (polygon.isLocked() && !(polygon instanceof CircleOverlay))
                    continue;

                return false;
            }

            if (overlay instanceof CircleOverlay) {
                CircleOverlay circleOverlay=(CircleOverlay)overlay;
                if (circleOverlay.getCircle().isSimilarTo(candidate)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A null candidate counts as addable; the caller stores it as a null history entry either way.
     */
    private boolean canAddQuad(QuadCandidate candidate) {
        if (candidate==null)
            return true;

        ArPoint[] points=candidate.getCorners();

        for (ArOverlay overlay: getOverlays()) {
            if (!overlay.isEnabled())
                continue;

            if (!overlay.isEnabled()) {
                continue;
            }

            List<ArPoint> overlayPoints=overlay.getPoints();

            PolygonOverlay polygon=(PolygonOverlay)overlay;

            // The cursor inside an enabled overlay blocks new quads, except when that overlay is a
            // locked circle.
            if (polygon.contains(ArOverlay.cursorPoint.x, ArOverlay.cursorPoint.y)) {
                if (polygon.isLocked() && polygon instanceof CircleOverlay)
                    continue;

                return false;
            }

            // Only overlays holding exactly as many points as the candidate has corners are
            // compared; a 4-corner candidate is checked against 4-point overlays.
            if (points.length==overlayPoints.size()) {
                if (candidate.matchesPoints(overlayPoints)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checks and stops under one hold of shapesLock, so the shape cannot be replaced between the
     * check and the stop.
     */
    private void stopQuadIfActive() {
        synchronized (shapesLock){
            if (quadShape!=null) {
                stopQuadTracking();
            }
        }
    }

    private void stopCircleIfActive() {
        synchronized (shapesLock){
            if (circleShape!=null) {
                stopCircleTracking();
            }
        }
    }

    /**
     * Adds the overlay before stopping, because stopping clears the tracked shape the overlay is
     * built from.
     */
    private void commitCircle() {
        addCircleOverlay();
        stopCircleTracking();
    }

    private void commitQuad() {
        addQuadOverlay();
        stopQuadTracking();
    }

    /**
     * Tracking is set up only when the debug switch Logger.cvTrackingEnabled is on and a camera
     * configuration exists.
     */
    private void initTrackerIfReady()  {
        if (Logger.cvTrackingEnabled && cameraConfig !=null) {
            initTracker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The tracker needs the AR session's camera configuration, so it is created only once the
        // session reports ready.
        addOnSessionReadyListener(() -> initTrackerIfReady());
    }

    private List<CircleCandidate> getCirclesNewerThan(long time) {
        List<CircleCandidate> list =new ArrayList<>();
        for (CircleCandidate c: circleHistory) {
            if (c!=null && c.getTimestamp()>time)
                list.add(c);
        }
        return list;
    }

    /**
     * Callers hold shapesLock. The new shape gets circleLostHandler so it can end itself, and
     * shapeListener hears that a CIRCLE started.
     */
    private void startCircleTracking(CircleCandidate candidate) {
        circleShape=new CircleTrackedShape(this, getColor(R.color.yellow), candidate, circleLostHandler );

        ArPoint[] controlPoints = new ArPoint[]{
                candidate.getEdgePoints()[0],
                candidate.getCenter()
        };

        circleShape.setPoints(arSession, getPlane(), Arrays.asList(controlPoints));

        circleShape.setShapeListener(shapeListener);
        circleShape.setEventListener(eventListener);

        if (shapeListener!=null) {
            shapeListener.onEvent(ShapeType.CIRCLE);
        }
    }

    /**
     * Callers hold shapesLock. The four corners become the shape's points on the current plane,
     * and shapeListener hears that a QUAD started.
     */
    private void startQuadTracking(QuadCandidate candidate) {
        quadShape=new QuadTrackedShape(this, getColor(R.color.yellow), candidate, quadLostHandler);

        ArPoint[] cornerPoints=candidate.getCorners();

        quadShape.setPoints(arSession, getPlane(), Arrays.asList(cornerPoints));

        quadShape.setShapeListener(shapeListener);
        quadShape.setEventListener(eventListener);

        if (shapeListener!=null) {
            shapeListener.onEvent(ShapeType.QUAD);
        }
    }

    /**
     * Returns a newer detection to update the tracked circle, or null when there is none yet.
     */
    private CircleCandidate findCircleCandidate(CircleCandidate oldCircle) {
        CircleCandidate latest=getLatestCircle();

        if (latest==null)
            return null;

        // The newest entry being the tracked candidate itself means nothing new has arrived.
        if (latest.equals(oldCircle))
            return null;

        // Updates are spaced by at least a second. Example: tracked at 5000 ms and newest at 5800
        // ms returns null; newest at 6200 ms goes on to the candidates newer than 5000 ms.
        if (latest.getTimestamp()-oldCircle.getTimestamp()<1000) {
            return null;
        }

        List<CircleCandidate> candidates=getCirclesNewerThan(oldCircle.getTimestamp());

        if (candidates.size()==0) {
            return null;
        }

        List<CircleCandidate> similarCandidates=filterSimilarCircles(candidates, oldCircle);
        if (similarCandidates.size()==0) {
            return null;
        }

        // Among the newer similar circles the most recent wins, while the quad version below picks
        // the highest score.
        Collections.sort(similarCandidates, (left, right) -> CVTrackingActivity.compareCircles(left, right));

        return similarCandidates.get(0);
    }

    /**
     * Same steps as findCircleCandidate, applied to the quad history; the newest similar quad is
     * not preferred here, the best-scoring one is.
     */
    private QuadCandidate findQuadCandidate(QuadCandidate oldCircle) {
        QuadCandidate latest=getLatestQuad();

        if (latest==null)
            return null;

        if (latest.equals(oldCircle))
            return null;

        if (latest.getTimestamp()-oldCircle.getTimestamp()<1000) {
            return null;
        }

        List<QuadCandidate> candidates=getQuadsNewerThan(oldCircle.getTimestamp());

        if (candidates.size()==0) {
            return null;
        }

        List<QuadCandidate> similarCandidates=filterSimilarQuads(candidates, oldCircle);
        if (similarCandidates.size()==0) {
            return null;
        }

        // The sort is descending by score, so the first element is the highest-scoring similar
        // quad.
        Collections.sort(similarCandidates, (left, right) -> CVTrackingActivity.compareQuads(left, right));

        return similarCandidates.get(0);
    }

    protected boolean isPaused() {
        return false;
    }

    /**
     * Returns false in this class, so onDrawFrame stops any tracked shape instead of drawing it
     * unless a subclass overrides this.
     */
    protected boolean isFrozen() {
        return false;
    }

    /**
     * Takes stateLock, then trackerLock, and resets lastUpdateTime so the time since the last
     * detection is measured from the resume.
     */
    public void resumeTracker() {
        synchronized (stateLock) {
            synchronized (trackerLock) {
                if (tracker != null) {
                    tracker.start(this);
                }
            }

            lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * Callback registration is tied to stopping, so tracked shapes are dropped only when a tracker
     * was actually running.
     */
    public void pauseTracker() {
        synchronized (trackerLock) {
            if (tracker != null) {
                tracker.stop();
                registerCallbacks();
            }
        }
    }

    public boolean hasActiveShape() {
        synchronized (shapesLock){
            return quadShape != null || circleShape != null;
        }
    }

    public void scheduleCallbacks() {
        registerCallbacks();
    }

    /**
     * Called per camera frame; frames arriving before initTracker or after teardown are ignored
     * while tracker is null.
     */
    public void onFrame(Pose framePose, float[] data, Image image)  {
        synchronized (trackerLock) {
            if (tracker != null) {
                tracker.processFrame(framePose, data, image);
            }
        }
    }

    public void setShapeListener(EventListener listener) {
        this.shapeListener =listener;
    }

    /**
     * Forwards the touch to both tracked shapes under shapesLock, so neither can be released
     * during the call.
     */
    public void updateWithTouch(PointData pointData) {
        synchronized (shapesLock){
            if (quadShape != null) {
                quadShape.onTouch(pointData);
            }

            if (circleShape !=null) {
                circleShape.onTouch(pointData);
            }
        }
    }

    public void onOverlayUpdated() {

    }

    /**
     * Skips drawing when there is no canvas or when drawing footpaths. Otherwise it handles the
     * tracked shapes first, then draws the debug bitmaps.
     */
    public void onDrawFrame(RenderFrame frame, ArOverlay.DrawingMode role) {
        if (canvasHolder.getCanvas() == null) {
            return;
        }

        if (role== ArOverlay.DrawingMode.FOOTPATH) {
            return;
        }

        synchronized (shapesLock){
            if (quadShape != null) {
                // Only a frozen view draws the shape; otherwise the lost handler stops tracking
                // and releases the shape.
                if (isFrozen()) {
                    quadShape.draw(frame);
                } else {
                    if (quadLostHandler != null) {
                        quadLostHandler.event();
                    }
                }
            }

            if (circleShape!=null) {
                if (isFrozen()) {
                    circleShape.draw(frame);
                }
                else {
                    if (circleLostHandler!=null) {
                        circleLostHandler.event();
                    }
                }
            }
        }

        // The quad bitmap and the circle bitmap use separate locks, so a detection replacing one
        // does not wait for the other to be drawn.
        synchronized (frameLock) {
            if (frameBitmap!=null) {
                canvasHolder.getCanvas().drawBitmap(frameBitmap, frameMatrix,null);
            }
        }

        synchronized (overlayLock) {
            if (overlayBitmap!=null) {
                canvasHolder.getCanvas().drawBitmap(overlayBitmap, overlayMatrix,null);
            }
        }
    }

    /**
     * Detection results are handed to the task queue, so history and shape updates run there and
     * not on the thread that posted them; index is not used.
     */
    public void postCircleFrame(CircleCandidate circleCandidate, Bitmap bitmap, long index) {
        postTask(()->{
            onCircleDetected(bitmap,circleCandidate);
        });
    }

    public void postQuadFrame(QuadCandidate quadCandidate, Bitmap bitmap, long index) {
        postTask(()->{
            onQuadDetected(bitmap,quadCandidate);
        });
    }

    @Override
    public void postFrame(Object object, Bitmap bitmap, long index) {
        // Any object that is not a CircleCandidate, including null, is treated as a QuadCandidate.
        if (object instanceof CircleCandidate) {
            postCircleFrame((CircleCandidate) object, bitmap, index);
        } else {
            postQuadFrame((QuadCandidate)object, bitmap, index);
        }
    }

    public OverlayList getOverlays(){
        return null;
    }

    /**
     * Returns true only when a commit was queued for the shape under the cursor. The quad is
     * checked before the circle, and a shape that is already finishing returns false.
     */
    public boolean tryStopShape()
    {
        synchronized (shapesLock){
            if (quadShape == null && circleShape == null) {
                return false;
            }

            if (quadShape != null) {
                if (quadShape.contains(ArOverlay.cursorPoint.x, ArOverlay.cursorPoint.y)) {
                    if (quadShape.isFinishing()) {
                        return false;
                    }

                    quadShape.finish();
                    // The commit is queued, so the overlay is added and tracking stopped after
                    // this lock is released.
                    postTask(() -> commitQuad());
                    return true;
                }
            }

            if (circleShape != null) {
                if (circleShape.contains(ArOverlay.cursorPoint)) {
                    if (circleShape.isFinishing()) {
                        return false;
                    }

                    circleShape.finish();
                    postTask(() -> commitCircle());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Creates the tracker on demand. Both locks are reentrant monitors, so the nested
     * resumeTracker call can take them again without blocking.
     */
    public void startTrackingIfNeeded()  {
        // stateLock is taken before trackerLock, the same order resumeTracker uses.
        synchronized (stateLock) {
        synchronized (trackerLock) {
            if (tracker==null) {
                if (cameraConfig!=null) {
                    initTracker();

                    // The tracker starts right away only if the selection state is SELECTED;
                    // otherwise it waits for a later resumeTracker call.
                    if (selectionState==ARBaseActivity.SelectionState.SELECTED) {
                        resumeTracker();
                    }
                } else {
                    MessageUtils.showMessage(this,getString(R.string.error), 17);
                }
            }
        }
        }
    }

    /**
     * Pauses whichever shapes are tracked; resumeOverlays below reverses this under the same lock.
     */
    public void pauseOverlays() {
        synchronized (shapesLock){
            if (quadShape != null) {
                quadShape.pause();
            }

            if (circleShape != null) {
                circleShape.pause();
            }
        }
    }

    public void resumeOverlays() {
        synchronized (shapesLock){
            if (quadShape != null) {
                quadShape.resume();
            }

            if (circleShape != null) {
                circleShape.resume();
            }
        }
    }

    /**
     * Told when a shape starts tracking, and handed to each new shape.
     */
    EventListener shapeListener =null;

    /**
     * Told when a tracked shape is stopped, and also handed to each new shape.
     */
    EventListener eventListener=null;

    public void setEventListener(EventListener listener) {
        eventListener=listener;
    }

    public Plane getPlane()
    {
        return null;
    }
}
