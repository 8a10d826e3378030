/*
 * Runs quad and circle detection and tracking on top of DepthSensingActivity. Detected shapes
 * collect in quadCandidates and circleCandidates. getBestQuad and getBestCircle pick one
 * candidate, findMatchingQuad and findMatchingCircle look for a later candidate that resembles a
 * given one, and isUntrackedCircle rejects circles that fall on an existing area or volume
 * measurement. startQuadTracking or startCircleTracking turns a chosen shape into a tracker
 * anchored on the floor plane, and clearQuadTracking and clearCircleTracking detach that tracker
 * and empty the candidate list. quadCircleTrackerLock guards the two trackers, detectorLock guards
 * circleDetector, and pauseTrackers, resumeTrackers and dispatchFrame forward calls to whichever
 * trackers exist.
 */
package com.alreno.aruler.ar;

import android.os.Bundle;

import com.google.ar.core.Pose;
import com.google.ar.core.PoseUtils;
import com.alreno.aruler.AppData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.ScreenProjection;
import unnamed.ArMeasureShape;
import unnamed.CandidateComparator;
import unnamed.CircleShape;
import unnamed.FrameNotification;
import unnamed.TrackingOverlay;
import unnamed.CircleTrackerListener;
import unnamed.ConfigureDetectionTask;
import unnamed.CurvePointSampler;
import unnamed.PolygonMeasurement;
import unnamed.PolygonUtils;
import unnamed.QuadDetector;
import unnamed.QuadTrackerListener;
import unnamed.ResetDetectionTask;
import unnamed.ReverseTimeComparator;
import unnamed.RulerOverlay;
import unnamed.RulerPolygon;
import unnamed.Segment;
import unnamed.TrackingMarkerView;
import unnamed.TrackingProcessor;
import unnamed.Vec2;
import unnamed.Vector3;
import unnamed.ViewContext;
import unnamed.ViewReadyTask;

public class CVPCTrackingActivity extends DepthSensingActivity implements RulerOverlay.BusyChecker {

	/**
	 * Created by initCircleDetector under detectorLock; it stays null until then, and also stays
	 * null when no camera config can be chosen.
	 */
	public TrackingProcessor circleDetector;
	public final Object lock = new Object();
	public enum ShapeType {
		CIRCLE, QUAD, PRISM
	}

	/**
	 * Both candidate lists may hold null entries, and each search in this class skips them; the
	 * last non-null entry is the reference in the findMatching methods.
	 */
	public final ArrayList<CurvePointSampler> quadCandidates = new ArrayList<>();
	public final ArrayList<CircleShape> circleCandidates = new ArrayList<>();

	/**
	 * Guards quadTracker and circleTracker, and the clearing of both candidate lists.
	 */
	public final Object quadCircleTrackerLock    = new Object();
	/** The tracking processors that take the camera frames (FrameNotification). */
	public final java.util.ArrayList<FrameNotification> listeners = new java.util.ArrayList<>();
	public final Object detectorLock    = new Object();
	public           TrackingMarkerView quadTracker     = null;
	public           TrackingOverlay    circleTracker     = null;
	/**
	 * Returned by isBusy; resumeDetection does nothing while it is false.
	 */
	public volatile boolean           detectionActive   = false;
	public volatile boolean           pendingStart      = false;
	public volatile boolean           pendingStop       = false;
	/**
	 * Static, so one load covers later instances too; it is set only after CircleDetectorLib.load
	 * returns.
	 */
	public static volatile boolean libraryLoaded = false;

	public final QuadTrackerListener quadListener   = new QuadTrackerListener(this);
	public final CircleTrackerListener circleListener = new CircleTrackerListener(this);

	/**
	 * Returns null unless the last non-null candidate is a different object stamped at least 1000
	 * after newQuad. Otherwise it keeps the later candidates whose sides match and returns the
	 * first of them after sorting with CandidateComparator.
	 */
	public final CurvePointSampler findMatchingQuad(CurvePointSampler newQuad) {
		CurvePointSampler resultQuad = null;
		CurvePointSampler bestFinalQuad;
		CurvePointSampler lastQuad = null;
		for (int i = quadCandidates.size() - 1; i > -1; i--) {
			if (quadCandidates.get(i) != null) {
				lastQuad = quadCandidates.get(i);
				break;
			}
		}
		if (lastQuad == null || lastQuad == newQuad) return null;

		// With the last candidate at 5000 and newQuad at 4500, timeDiff is 500 and the search
		// stops; with the last candidate at 5600 it is 1100 and the search goes on.
		long timeDiff = lastQuad.timestamp() - newQuad.timestamp();
		if (timeDiff < 1000L) return null;

		// Define time threshold
		long thresholdTime = newQuad.timestamp();

		// Filter candidates seen after the given one
		ArrayList<CurvePointSampler> filteredCandidates = new ArrayList<>();
		for (CurvePointSampler c : quadCandidates) {
			if (c != null && c.timestamp() > thresholdTime) {
				filteredCandidates.add(c);
			}
		}
		if (filteredCandidates.size() == 0) return null;

		// Keep candidates whose two adjacent sides match the given quad within 10%
		ArrayList<CurvePointSampler> candidates = new ArrayList<>();
		for (CurvePointSampler filteredCandidate : filteredCandidates) {
			List<Vector3> pts1 = Arrays.asList(newQuad.worldCorners);
			Vector3[] corners = filteredCandidate.worldCorners;
			float a1 = corners[1].distance(corners[0]);
			float b1 = corners[2].distance(corners[1]);
			float a2 = pts1.get(1).distance(pts1.get(0));
			float b2 = pts1.get(2).distance(pts1.get(1));

			// Each candidate side is paired with whichever side of newQuad is closer, so quads
			// with corners in a different order still match. Example: a1 1.0, b1 0.5, a2 0.52, b2
			// 1.05 pairs a1 with b2 (ratio 0.952) and b1 with a2 (ratio 0.96); both deviations are
			// under 0.1, so the candidate is kept.
			boolean correspA = Math.abs(a1 - a2) < Math.abs(a1 - b2);
			boolean correspB = Math.abs(b1 - b2) < Math.abs(b1 - a2);
			if (
					!((correspA ? Math.abs(a1 / a2 - 1) > 0.1F : Math.abs(a1 / b2 - 1) > 0.1F) ||
							(correspB ? Math.abs(b1 / b2 - 1) > 0.1F : Math.abs(b1 / a2 - 1) > 0.1F))
			) {
				candidates.add(filteredCandidate);
			}
		}
		if (candidates.size() == 0) return null;

		// Only this local list is sorted; quadCandidates keeps its order.
		candidates.sort(new CandidateComparator());
		bestFinalQuad = candidates.get(0);
		resultQuad = bestFinalQuad;

		return resultQuad;
	}
	public final CircleShape findMatchingCircle(CircleShape newCircle) {
		CircleShape resultCircle = null;
		CircleShape bestFinalCircle;
		CircleShape lastCircle = null;
		for (int i = circleCandidates.size() - 1; i > -1; i--) {
			if (circleCandidates.get(i) != null) {
				lastCircle = circleCandidates.get(i);
				break;
			}
		}
		if (lastCircle == null || lastCircle == newCircle) return null;

		long timeDiff = lastCircle.timestamp() - newCircle.timestamp();
		// The same 1000 gap between the last candidate and newCircle is required here as for
		// quads.
		if (timeDiff < 1000L) return null;

		// Define time threshold
		long thresholdTime = newCircle.timestamp();

		// Filter candidates seen after the given one
		ArrayList<CircleShape> filteredCandidates = new ArrayList<>();
		for (CircleShape c : circleCandidates) {
			if (c != null && c.timestamp() > thresholdTime) {
				filteredCandidates.add(c);
			}
		}
		if (filteredCandidates.size() == 0) return null;

		// Keep candidates on the same plane with a close radius and center
		ArrayList<CircleShape> candidates = new ArrayList<>();
		for (CircleShape filteredCandidate : filteredCandidates) {
			Pose pose1 = filteredCandidate.pose;
			Pose pose2 = newCircle.pose;
			// When only one of the two has a pose, they cannot be compared and the candidate is
			// skipped; when both are null, the plane test is skipped and only radius and center
			// decide.
			if (pose1 == null && pose2 != null || pose1 != null && pose2 == null) continue;
			// This branch is entered only when both poses are set; equal poses skip the geometry
			// test.
			if ((pose1 != null || pose2 != null) && !PoseUtils.equal(pose1, pose2)) {
				Vector3 up1 = new Vector3(pose1.getYAxis()).normalized();
				Vector3 up2 = new Vector3(pose2.getYAxis()).normalized();
				// pose2's origin is expressed in pose1's frame, so offset[1] is its distance along
				// pose1's Y axis.
				float[] offset = pose1.inverse().transformPoint(pose2.getTranslation());
				// Planes must be nearly parallel and close along the normal
				if (!(up1.dot(up2) > 0.9962F) || !(Math.abs(offset[1]) < 0.1F)) {
					continue;
				}
			}

			float r1 = newCircle.radius();
			float r2 = filteredCandidate.radius();
			// The difference is relative to the candidate's radius: with r2 0.20, r1 0.209 gives
			// 0.045 and passes, while r1 0.212 gives 0.06 and fails. A zero r2 gives Infinity or
			// NaN, which fails the test too.
			float dif = Math.abs(r2 - r1) / r2;
			Vec2 centerNewCircle = PolygonUtils.centerOf(Arrays.asList(newCircle.points));
			Vec2 centerFilteredCandidate = PolygonUtils.centerOf(Arrays.asList(filteredCandidate.points));
			// The centers come from the 2D point lists, so 0.025 is in the units of those points.
			float centerDist = centerNewCircle.distanceTo(centerFilteredCandidate.x, centerFilteredCandidate.y);

			if (dif < 0.05F && centerDist < 0.025F)
				candidates.add(filteredCandidate);
		}
		if (candidates.size() == 0) return null;

		candidates.sort(new ReverseTimeComparator());
		bestFinalCircle = candidates.get(0);
		resultCircle = bestFinalCircle;

		return resultCircle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The task runs at once only if the view size is already known; otherwise it is stored in
		// pendingAction instead of running now.
		Runnable viewWaitingRun = new ViewReadyTask(this, 0);
		if (viewWidth != 0 && viewHeight != 0)
			viewWaitingRun.run();
		else
			pendingAction = viewWaitingRun::run;
	}

	/**
	 * Returns true when no shape rejects the candidate, which includes an empty shape list.
	 */
	public final boolean isUntrackedCircle(CircleShape candidate) {
		// Reject if overlapping an existing area or volume measurement on the same plane
		List<ArMeasureShape> circles = getShapes();
		for (ArMeasureShape m : circles) {
			if (!m.measureType.isPolytypeWithArea() && !m.measureType.isVolumeType()) continue;
			// For volume types the RulerPolygon's delegate supplies the plane and the overlap
			// test, so a volume shape that is not a RulerPolygon fails this cast.
			ArMeasureShape circle = m.measureType.isPolytypeWithArea()
					? (PolygonMeasurement) m
					: ((RulerPolygon) m).delegate;

			// Only shapes whose plane center pose equals the candidate's pose are compared.
			if (!PoseUtils.equal(candidate.pose, circle.plane.getCenterPose()))
				continue;

			// The hit test uses the shared point ArMeasureShape.pointB, not a point of the
			// candidate.
			if (m.hitTestPolygon(ArMeasureShape.pointB.x, ArMeasureShape.pointB.y)) return false;
			if (circle.overlapsWith(Arrays.asList(candidate.worldCorners)))
				return false;
		}

		return true;
	}

	public final void startQuadTracking(CurvePointSampler quad) {
		// Without a session it returns with quadTracker left unchanged.
		if (session == null) return;

		ViewContext sessionCtx = createSessionConfig();
		TrackingMarkerView st = new TrackingMarkerView(this, sessionCtx, quad, quadListener);
		// The outline is closed, filled and limited to four points, matching the four world
		// corners passed to createFromPoints below.
		st.closed = true;
		st.maxPoints = 4;
		st.filled = true;
		st.syncTypeToState();

		// The tracker is assigned before createFromPoints runs, so quadTracker is already non-null
		// while its anchor is being built.
		quadTracker = st;

		st.resetColors();

		Vector3[] worldCorners = quad.worldCorners;
		st.createFromPoints(session, getFloorPlane(), Arrays.asList(worldCorners));

		// Wire the UI bridge
		st.callback = uiBridge;
		// The tracker still receives uiBridge even when it is null; only the setTrackingMode call
		// is skipped.
		if (uiBridge != null)
			uiBridge.setTrackingMode(ShapeType.QUAD);
	}
	public final void startCircleTracking(CircleShape circle) {
		if (session == null) return;

		ViewContext sessionCtx = createSessionConfig();
		TrackingOverlay st = new TrackingOverlay(this, sessionCtx, circle, circleListener);
		st.syncTypeToState();

		circleTracker = st;

		st.resetColors();

		// Built from two points, worldCorners[0] first and then getCenterPoint(); createFromPoints
		// receives them in that order.
		Vector3 centerP = circle.worldCorners[0];
		Vector3 pAdd = circle.getCenterPoint();
		Vector3[] worldPoints2D = new Vector3[2];
		worldPoints2D[0] = centerP;
		worldPoints2D[1] = pAdd;
		st.createFromPoints(session, getFloorPlane(), Arrays.asList(worldPoints2D));

		// Wire the UI bridge
		st.listener = uiBridge;
		if (uiBridge != null)
			uiBridge.setTrackingMode(ShapeType.CIRCLE);
	}

	public final void clearQuadTracking() {
		// The anchor is detached and the UI reset only if a tracker existed, but the candidates
		// are cleared in either case.
		synchronized (quadCircleTrackerLock) {
			if (quadTracker != null) {
				quadTracker.detachAnchor();
				quadTracker = null;
				if (uiBridge != null) {
					uiBridge.resetTrackingUi();
				}
			}
			quadCandidates.clear();
		}
	}
	public final void clearCircleTracking() {
		synchronized (quadCircleTrackerLock) {
			if (circleTracker != null) {
				circleTracker.detachAnchor();
				circleTracker = null;
				if (uiBridge != null) {
					uiBridge.resetTrackingUi();
				}
			}
			circleCandidates.clear();
		}
	}

	/**
	 * quadCircleTrackerLock and trackerLock are taken one after the other, not nested. Where they are
	 * nested (dispatchFrame), quadCircleTrackerLock comes first; keep that order to avoid deadlock.
	 */
	public final void pauseTrackers() {
		synchronized (quadCircleTrackerLock) {
			if (quadTracker != null) {
				quadTracker.updateMatrices();
			}
			if (circleTracker != null) {
				circleTracker.updateMatrices();
			}
		}
		synchronized (trackerLock) {
			if (tracker != null) {
				tracker.updateMatrices();
			}
		}
	}
	/**
	 * Mirrors pauseTrackers with the same lock order, calling onFrameEnd where pauseTrackers calls
	 * updateMatrices.
	 */
	public final void resumeTrackers() {
		synchronized (quadCircleTrackerLock) {
			if (quadTracker != null) {
				quadTracker.onFrameEnd();
			}
			if (circleTracker != null) {
				circleTracker.onFrameEnd();
			}
		}
		synchronized (trackerLock) {
			if (tracker != null) {
				tracker.onFrameEnd();
			}
		}
	}

	/**
	 * Returns the non-null candidate with the largest area. Because areaMax starts at 0, only a
	 * positive area can win: if all areas are zero the result is null, and on a tie the earlier
	 * candidate is kept.
	 */
	public final CircleShape getBestCircle() {
		ArrayList<CircleShape> filteredCandidates = new ArrayList<>();
		CircleShape first = null;
		for (int i = 0; i<circleCandidates.size(); i++) {
			if (circleCandidates.get(i) != null) {
				first = circleCandidates.get(i);
				break;
			}
		}
		// The first loop only confirms that a non-null entry exists; the second loop collects them
		// all.
		if (first == null) return null;
		for (int i = 0; i<circleCandidates.size(); i++) {
			if (circleCandidates.get(i) != null) {
				filteredCandidates.add(circleCandidates.get(i));
			}
		}
		if (filteredCandidates.isEmpty()) return null;

		// Pick the candidate with the largest area
		CircleShape finalCircle = null;
		float areaMax = 0;
		float area;
		for (CircleShape c : filteredCandidates) {
			area = PolygonUtils.areaOf(Arrays.asList(c.points));
			if (areaMax<area) {
				areaMax = area;
				finalCircle = c;
			}
		}

		return finalCircle;
	}

	/**
	 * If the first non-null candidate is old, it is returned directly. Otherwise the candidate
	 * with the most on-screen neighbours is returned, or null if no candidate has any neighbour.
	 */
	public final CurvePointSampler getBestQuad() {
		CurvePointSampler first = null;
		for (int i = 0; i<quadCandidates.size(); i++) {
			if (quadCandidates.get(i) != null) {
				first = quadCandidates.get(i);
				break;
			}
		}
		if (first == null) return null;
		long current = System.currentTimeMillis();
		long last = first.timestamp();
		// For example, with current time 10000 and a stamp of 6500, the age is 3500, so the first
		// candidate is returned without any comparison.
		if (current-last>3000L) return first;

		// Pick the candidate that overlaps the most other candidates on screen
		CurvePointSampler finalQuad = null;
		int maxCount = 0;
		// Ties keep the lower index, since maxCount must be strictly exceeded to replace the
		// current pick.
		for (int i = 0; i < quadCandidates.size(); i++) {
			if (quadCandidates.get(i) == null) continue;
			int count = 0;
			for (int j = 0; j < quadCandidates.size(); j++) {
				if (j == i) continue;
				CurvePointSampler q1 = quadCandidates.get(i);
				CurvePointSampler q2 = quadCandidates.get(j);
				float[] vpMatrix = ArMeasureShape.viewProjectionMatrix;
				if (q2 == null) continue;
				// Get the other quad points
				List<Vector3> otherPoints = Arrays.asList(q2.worldCorners);
				// Check each corner of this quad
				float maxMinDist = Float.MIN_VALUE;
				// For each visible corner of q1, this finds the nearest visible projected corner
				// of q2 and keeps the largest of those nearest distances. So j counts only if
				// every visible corner of q1 lies within fullMinSideSixth of some corner of q2.
				for (int k = 0; k < q1.worldCorners.length; k++) {
					Segment newProjection = ScreenProjection.project(vpMatrix, q1.worldCorners[k], ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
					if (newProjection.visible) {
						// Check against all other quad projections
						float minDistance = Float.MAX_VALUE;
						for (Vector3 otherPt : otherPoints) {
							Segment otherProjection = ScreenProjection.project(vpMatrix, otherPt, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
							if (otherProjection.visible) {
								float dx = newProjection.point.distance(otherProjection.point);
								if (dx<minDistance) {
									minDistance = dx;
								}
							}
						}
						if (maxMinDist<minDistance) {
							maxMinDist = minDistance;
						}
					}
				}
				if (maxMinDist < QuadDetector.settings.fullMinSideSixth) {
					count += 1;
				}
			}
			if (maxCount<count) {
				maxCount = count;
				finalQuad = quadCandidates.get(i);
			}
		}

		return finalQuad;
	}

	public final void initCircleDetector() {
		synchronized (detectorLock) {
			if (circleDetector == null) {
				if (!libraryLoaded) {
					com.alreno.aruler.cv_pc.jnihelpers.CircleDetectorLib.load();
					libraryLoaded = true;
				}

				int imageW, imageH;
				if (cameraConfig != null) {
					imageW = cameraConfig.getImageSize().getWidth();
					imageH = cameraConfig.getImageSize().getHeight();
				} else {
					cameraConfig = chooseCameraConfig();
					// Without a camera config it returns with circleDetector still null, so a
					// later call tries again.
					if (cameraConfig == null) return;
					imageW = cameraConfig.getImageSize().getWidth();
					imageH = cameraConfig.getImageSize().getHeight();
				}
				// Downscale so the detection image just covers 640x480
				float factor = 1f / Math.min(imageW / 640f, imageH / 480f);

				circleDetector = new TrackingProcessor(this);
				circleDetector.initDetectors(viewWidth, viewHeight, imageW, imageH, (int) (imageW * factor), (int) (imageH * factor));
			}
		}
	}

	public final void resumeDetection() {
		if (detectionActive) {
			synchronized (detectorLock) {
				if (circleDetector != null) {
					// This cast requires the instance to be an ARulerActivity, or it throws
					// ClassCastException.
					circleDetector.activity = (ARulerActivity) this;
					synchronized (circleDetector.stateLock) {
						// Processor flags are set only once the detector is initialized, but
						// active is set either way.
						if (circleDetector.initialized) {
							Collections.fill(circleDetector.processorFlags, true);
						}
						circleDetector.active = true;
					}
				} else {
					// A detector created here is not marked active by this call; the nested
					// detectorLock is reentrant, so taking it again does not block.
					initCircleDetector();
				}

				// pcManager is resumed whichever branch ran above.
				if (pcManager != null) {
					Collections.fill(pcManager.flags, true);
					pcManager.active = true;
				}
			}
		}
	}

	@Override
	public final boolean isBusy() {
		return detectionActive;
	}

	@Override
	public final boolean isDepthEnabled() { return quadTracker == null && circleTracker == null; }

	public final void dispatchFrame(Vec2 normalizedTap) {
		synchronized (quadCircleTrackerLock) {
			// The same tap goes to both shape trackers, and reaches tracker only while
			// isTrackingActive is true.
			if (quadTracker != null) quadTracker.handleTap(normalizedTap);
			if (circleTracker != null) circleTracker.handleTouch(normalizedTap);
			if (isTrackingActive()) {
				synchronized (trackerLock) {
					if (tracker != null) tracker.updateFadeState(normalizedTap);
				}
			}
		}
	}

	public final void registerCallbacks() {
		// The three tasks are queued in this order: configure detection, reset detection, then
		// stop tracking.
		queueMainTask(new ConfigureDetectionTask(this, 0));
		queueMainTask(new ResetDetectionTask(this));
		queueMainTask(this::stopTracking);
	}
}
