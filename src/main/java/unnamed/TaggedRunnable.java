/*
 * Runs one of two jobs chosen by kind: kind 1 calls a stored Function0, and kind 0 takes the
 * newest finished depth frame from an ARulerActivity and processes it for the current ruler type.
 * In HEAP mode the depth pixels inside cloud.imageBounds become world points with surface normals,
 * and points near the aiming ray and above the floor reference are kept. They are binned onto a 2
 * cm horizontal grid, and the largest connected cluster goes to the overlay for tessellation,
 * hull, centre and area. In POLYLINE_3D mode every depth pixel becomes a world point, points near
 * the aiming ray are snapped to a 2.5 cm grid, and view-space depth is written to a shared table.
 * A plane is then fitted to a region grown around the closest hit and blended into a persistent
 * aim anchor. The frame list is read under depthFramesLock, overlay updates run under
 * overlay.stateLock, and fitter.update runs under fitter.lock; everything else happens on the
 * calling thread without a lock.
 */
package unnamed;

import android.graphics.Rect;
import android.opengl.Matrix;
import android.util.Log;

import com.google.ar.core.Pose;
import com.alreno.aruler.ar.ARulerActivity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

/**
 * Dispatches on kind. 0 processes the latest depth frame for the current ruler type, 1 invokes a
 * Function0. The payload type must match kind, or the cast throws.
 */
public final class TaggedRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 expects an ARulerActivity payload, 1 a Function0, and any other
     * value makes run return without doing anything.
     */
    public final int kind;
    public final Object payload;

    /**
     * The argument order is payload first, then kind.
     */
    public TaggedRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ARulerActivity activity = (ARulerActivity) payload;
                // The ruler type is read once from a static field, so a change made elsewhere
                // during this pass cannot switch branches partway through.
                RulerType rulerType = ARulerActivity.currentRulerType;
                // With no AR session there is no frame data to work from, so the pass ends here
                // before touching the frame list.
                if (activity.session == null)
                    return;
                FrameSnapshot snapshot;
                // The newest valid entry is picked under depthFramesLock, and only its snapshot is used.
                // All further work runs outside the lock.
                synchronized (activity.depthFramesLock) {
                    snapshot = null;
                    // Scanning from the end means the most recently added entry whose done flag is
                    // set wins, and unfinished entries are skipped. With done flags [true, true,
                    // false], index 1 is copied.
                    for (int i = activity.depthFrames.size() - 1; i >= 0; i--) {
                        if (activity.depthFrames.get(i).done) {
                            snapshot = activity.depthFrames.get(i).copy();
                            break;
                        }
                    }
                }
                // No finished frame yet, so there is nothing to process this time.
                if (snapshot == null) return;

                if (rulerType == RulerType.HEAP) {
                    DepthPointCloud cloud = activity.pointCloudConfig;
                    Pose floorCenter = activity.getFloorPlane().getCenterPose();
                    Pose cameraPose = snapshot.interpolatedPose;
                    short[] depthData = snapshot.pixels;
                    Rect bounds = cloud.imageBounds;
                    // With no overlay the whole HEAP computation is skipped, including the floor
                    // recalibration further down.
                    ArRulerOverlay overlay = cloud.cachedDepthMap;
                    if (overlay != null) {
                        // The floor plane centre height is the reference that proximity counts and
                        // the above-floor tests compare against.
                        float floorY = floorCenter.ty();
                        // The pose matrix is filled once per frame rather than once per pixel.
                        ArMeasureShape.cameraPose.toMatrix(cloud.poseMatrix, 0);
                        // focalScale[0] and [1] act as focal lengths and [2] and [3] as the
                        // principal point; the reciprocals let the per-pixel normalisation
                        // multiply instead of divide.
                        float flFx = 1.0f / cloud.focalScale[0];
                        float flFy = 1.0f / cloud.focalScale[1];
                        // Camera position in world space, used later to form the unit direction
                        // from the camera to each sampled point.
                        float[] offset = cameraPose.getTranslation();
                        cloud.pendingPoints.clear();
                        // centerProximityCount counts sampled points within 2 cm of floorY, and
                        // minFloorY tracks the lowest height among samples with near-vertical
                        // normals. If no such sample appears it stays at 100, and that value can
                        // be written into maxDepth at the end.
                        int centerProximityCount = 0;
                        float minFloorY = 100.0f;
                        // Only pixels inside the configured image bounds are visited in this mode.
                        for (int y = bounds.top; y < bounds.bottom; y++) {
                            for (int x = bounds.left; x < bounds.right; x++) {
                                int boundedX;
                                int boundedY;
                                if (!DepthPointCloud.usesDirectDepth) {
                                    // Map the depth pixel through the lens distortion model
                                    cloud.normalizedPoint[0] = ((x + 0.5f) - cloud.focalScale[2]) * flFx;
                                    cloud.normalizedPoint[1] = (cloud.focalScale[3] - (y + 0.5f)) * flFy;
                                    DepthPointCloud.distortPointInto(
                                            cloud.normalizedPoint[0],
                                            cloud.normalizedPoint[1],
                                            cloud.distortion,
                                            cloud.distortedPoint);
                                    // When both intrinsics exceed 1, focalScale[2] and [3] serve
                                    // as the image centre. Otherwise the geometric centre of the
                                    // depth image is used.
                                    if (cloud.depthIntrinsics[2] > 1.0f && cloud.depthIntrinsics[3] > 1.0f) {
                                        // Inverse of the normalisation: scale by focal length and
                                        // add the centre, negating y back to image-down
                                        // coordinates, then truncate to a pixel index.
                                        boundedX = (int) (cloud.distortedPoint[0] * cloud.focalScale[0] + cloud.focalScale[2]);
                                        boundedY = (int) -(cloud.distortedPoint[1] * cloud.focalScale[1] - cloud.focalScale[3]);
                                    } else {
                                        boundedX = (int) (cloud.distortedPoint[0] * cloud.focalScale[0] + DepthPointCloud.imageWidth / 2);
                                        boundedY = (int) -(cloud.distortedPoint[1] * cloud.focalScale[1] - DepthPointCloud.imageHeight / 2);
                                    }
                                } else {
                                    boundedX = x;
                                    boundedY = y;
                                }
                                // Pixels whose mapped position falls outside the depth image are
                                // skipped and leave their history entry as it was.
                                if (boundedX >= 0 && boundedX < DepthPointCloud.imageWidth && boundedY >= 0 && boundedY < DepthPointCloud.imageHeight) {
                                    int index = (boundedY * DepthPointCloud.imageWidth) + boundedX;
                                    float depth;
                                    // When this test fails the depth is 0, which the range check
                                    // below rejects, so the cell is marked invalid.
                                    if (index >= 0 && (y * DepthPointCloud.imageWidth) + boundedX < DepthPointCloud.imageWidth * DepthPointCloud.imageHeight) {
                                        // Only the low 13 bits are kept and read as millimetres,
                                        // then scaled to metres, so the largest depth is 8.191 m;
                                        // a raw value of 1500 gives 1.5 m.
                                        depth = (depthData[index] & ((1 << 13) - 1)) * 0.001f;
                                    } else {
                                        depth = 0.0f;
                                    }
                                    // Only depths between 5 cm and 6 m are used; anything else
                                    // clears the cell's validity flag.
                                    if (depth > 0.05f && depth < 6f) {
                                        cloud.transformPixelToWorld(cameraPose, x, y, depth, cloud.scratchVec);
                                        // Each history cell holds a world position in slots 0 to
                                        // 2, a normal in 3 to 5 and a validity flag in 6. Cells
                                        // not rewritten in this pass keep their older values.
                                        float[] cellValues = cloud.historyBuffer[x][y];
                                        cellValues[0] = cloud.scratchVec[0];
                                        cellValues[1] = cloud.scratchVec[1];
                                        cellValues[2] = cloud.scratchVec[2];
                                        cellValues[6] = 1.0f;
                                        // Both neighbourhoods reach 10 pixels back along each
                                        // axis, so this guard keeps every index nonnegative.
                                        if (x >= 10 && y >= 10) {
                                            // Horizontal tangent: the world-space difference
                                            // across 10 columns along row y - 5, centred on cell
                                            // (x - 5, y - 5).
                                            cloud.depthFilter.setComponents(
                                                    cloud.historyBuffer[x][y - 5][0] - cloud.historyBuffer[x - 10][y - 5][0],
                                                    cloud.historyBuffer[x][y - 5][1] - cloud.historyBuffer[x - 10][y - 5][1],
                                                    cloud.historyBuffer[x][y - 5][2] - cloud.historyBuffer[x - 10][y - 5][2]
                                            );
                                            // Vertical tangent: the difference across 10 rows
                                            // along column x - 5, centred on the same cell as the
                                            // horizontal one.
                                            cloud.confidenceFilter.setComponents(
                                                    cloud.historyBuffer[x - 5][y][0] - cloud.historyBuffer[x - 5][y - 10][0],
                                                    cloud.historyBuffer[x - 5][y][1] - cloud.historyBuffer[x - 5][y - 10][1],
                                                    cloud.historyBuffer[x - 5][y][2] - cloud.historyBuffer[x - 5][y - 10][2]
                                            );
                                            // The cross product of the two tangents is the surface
                                            // normal at the centre cell; it is normalised only
                                            // when its squared length exceeds 1e-7, which avoids
                                            // dividing by a near-zero length.
                                            cloud.edgeFilter.setCross(cloud.depthFilter, cloud.confidenceFilter);
                                            Vector3 edge = cloud.edgeFilter;
                                            if (edge.z * edge.z + (edge.y * edge.y + edge.x * edge.x) > 1e-07f)
                                                edge.normalize();
                                            // The normal is stored at the patch centre, five
                                            // pixels behind the current pixel in both axes, not at
                                            // (x, y).
                                            cloud.historyBuffer[x - 5][y - 5][3] = cloud.edgeFilter.x;
                                            cloud.historyBuffer[x - 5][y - 5][4] = cloud.edgeFilter.y;
                                            cloud.historyBuffer[x - 5][y - 5][5] = cloud.edgeFilter.z;
                                            // The tangent lengths are the world spacing across 10
                                            // pixels, and they serve to reject patches that are
                                            // degenerate or span a depth jump.
                                            float autoCorrelation = cloud.confidenceFilter.length();
                                            float topValue = cloud.depthFilter.length();
                                            // Only every fifth pixel in each axis is sampled. Both
                                            // tangents must be longer than 1 cm and shorter than
                                            // 30 cm, and all five cells the patch reads must be
                                            // valid.
                                            if (x % 5 == 0 && y % 5 == 0 && topValue < 0.3f && autoCorrelation < 0.3f && topValue > 0.01f && autoCorrelation > 0.01f && cloud.historyBuffer[x - 10][y - 5][6] > 0 && cloud.historyBuffer[x][y - 5][6] > 0 && cloud.historyBuffer[x - 5][y - 10][6] > 0 && cloud.historyBuffer[x - 5][y][6] > 0 && cloud.historyBuffer[x - 5][y - 5][6] > 0) {
                                                // rotationAxis is used here only as scratch storage
                                                // for the centre cell's world position.
                                                cloud.rotationAxis[0] = cloud.historyBuffer[x - 5][y - 5][0];
                                                cloud.rotationAxis[1] = cloud.historyBuffer[x - 5][y - 5][1];
                                                cloud.rotationAxis[2] = cloud.historyBuffer[x - 5][y - 5][2];
                                                // The unit vector from the camera to the sample is
                                                // compared with the aiming ray just below.
                                                cloud.rawSamples.setComponents(
                                                        cloud.rotationAxis[0] - offset[0],
                                                        cloud.rotationAxis[1] - offset[1],
                                                        cloud.rotationAxis[2] - offset[2]
                                                );
                                                cloud.rawSamples.normalize();
                                                // This is the cosine between the aiming ray and the
                                                // sample direction; above 0.985 means within about
                                                // 10 degrees of the ray.
                                                float angle = ArMeasureShape.cameraRay.direction.dot(cloud.rawSamples);
                                                // The smaller of the two gaps is under 2 cm only
                                                // while maxDepth sits within 2 cm of the floor
                                                // height or of the initial value 100. Otherwise no
                                                // points are accepted in this pass.
                                                float depthFloat = Math.min(Math.abs(floorY - cloud.maxDepth), Math.abs(100.0f - cloud.maxDepth));
                                                if (angle > 0.985f && depthFloat < 0.02f) {
                                                    float pointY = cloud.rotationAxis[1];
                                                    float aboveFloor = pointY - cloud.maxDepth;
                                                    // A sample is kept if it lies more than 15 cm above
                                                    // maxDepth or its normal is not near vertical, and
                                                    // it is not on a vertical wall, and it is above both
                                                    // maxDepth and the floor. A flat patch 10 cm up with
                                                    // normal y 0.95 is rejected, while the same height
                                                    // with normal y 0.5 is kept.
                                                    if ((aboveFloor > 0.15f || Math.abs(cloud.edgeFilter.y) < 0.8f) && Math.abs(cloud.edgeFilter.y) > 0.01
                                                            && aboveFloor > 0 && pointY - floorY > 0) {
                                                        cloud.pendingPoints.add(new Vector3(cloud.rotationAxis));
                                                    }
                                                }

                                                // This count covers every sample that passed the
                                                // patch test, whether or not it was kept above.
                                                if (Math.abs(cloud.rotationAxis[1] - floorY) < 0.02f) {
                                                    centerProximityCount++;
                                                }
                                                // Samples with near-vertical normals are flat, and
                                                // the lowest of them is a fallback floor height.
                                                if (Math.abs(cloud.edgeFilter.y) > 0.8f) {
                                                    float pointY = cloud.rotationAxis[1];
                                                    if (pointY < minFloorY) {
                                                        minFloorY = pointY;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Clearing the flag makes any later patch that reads this
                                        // cell fail its validity check.
                                        cloud.historyBuffer[x][y][6] = 0;
                                    }
                                }
                            }
                        }
                        // maxDepth is recalibrated only when it has drifted more than 2 cm from
                        // the floor. If over 50 samples lay within 2 cm of the floor it snaps to
                        // the floor, otherwise it takes the lowest flat sample, or 100 when there
                        // was none.
                        if (Math.abs(floorCenter.ty() - cloud.maxDepth) > 0.02f) {
                            if (centerProximityCount > 50) {
                                cloud.maxDepth = floorCenter.ty();
                            } else {
                                cloud.maxDepth = minFloorY;
                            }
                        }
                        // These early returns come after the recalibration, so the floor reference
                        // keeps adapting even when no plane is set, the overlay is finished or
                        // nothing was kept.
                        if (overlay.plane == null) {
                            Log.e(overlay.tag, "onTofPointsUpdate :: targetPlane == null");
                            return;
                        }
                        if (overlay.finished)
                            return;
                        if (cloud.pendingPoints.isEmpty()) {
                            return;
                        }
                        // The grid and its lists belong to the overlay's point set and are reused
                        // across frames rather than rebuilt.
                        SpatialGrid grid = overlay.pointSet;
                        ArrayList<Vector3> pooledNew = grid.added;
                        ArrayList<Vector3> bestClusterBuf = grid.bestCluster;
                        ArrayList<Vector3> largestClusterBuf = grid.largestCluster;
                        ArrayList<Vector3> iterCluster = grid.cluster;

                        // 50 cells per metre gives 2 cm cells, and the offset of 2500 centres
                        // world zero, so 5000 cells cover -50 m to +50 m. For example, x = 1.234
                        // maps to 2561, and x = -0.01 maps to 2499.
                        float gridScale = 50.0f;
                        int gridOffset = 2500;
                        // A squared radius of 0.005 is about 7.1 cm, and neighbours must also be
                        // within 7 cm in height to join a cluster.
                        float mergeRadiusSq = 0.005f;
                        float maxYDiff = 0.07f;

                        // Keep the highest point per grid cell
                        for (Vector3 v : cloud.pendingPoints) {
                            // Only points whose grid cell is in range go on. A new cell takes the
                            // point and is recorded in pooledNew; an occupied cell is overwritten
                            // in place only by a higher point, so each cell holds the top of the
                            // heap.
                            int cx = (int) (v.x * gridScale + gridOffset);
                            int cz = (int) (v.z * gridScale + gridOffset);
                            if (cx < 0 || cx >= 5000 || cz < 0 || cz >= 5000)
                                continue;
                            Vector3 existing = grid.cells[cx][cz];
                            if (existing == null) {
                                grid.cells[cx][cz] = v;
                                pooledNew.add(v);
                            } else if (existing.y < v.y) {
                                existing.set(v);
                            }
                        }

                        // Flood-fill clusters of neighbouring cells and keep the largest
                        for (Vector3 anchor : pooledNew) {
                            int ax2 = (int) (anchor.x * gridScale + gridOffset);
                            int az2 = (int) (anchor.z * gridScale + gridOffset);
                            // Anchors only enter pooledNew after the range test, so these indices
                            // are in range without a further check.
                            if (grid.cells[ax2][az2] == null) continue;
                            grid.cells[ax2][az2] = null;
                            iterCluster.clear();
                            iterCluster.add(anchor);
                            int idx = 0;
                            // iterCluster grows while it is scanned, and idx walks it like a queue
                            // until no new neighbours appear.
                            while (idx < iterCluster.size()) {
                                Vector3 current = iterCluster.get(idx);
                                int cx2 = (int) (current.x * gridScale + gridOffset);
                                int cz2 = (int) (current.z * gridScale + gridOffset);
                                // A 7 by 7 cell window reaches 6 cm in x and z, and the distance
                                // and height tests then narrow which neighbours actually join.
                                for (int dx = -3; dx <= 3; dx++) {
                                    for (int dz = -3; dz <= 3; dz++) {
                                        int nx = cx2 + dx;
                                        if (nx < 0 || nx >= 5000) continue;
                                        int nz = cz2 + dz;
                                        if (nz < 0 || nz >= 5000) continue;
                                        Vector3 neighbor = grid.cells[nx][nz];
                                        if (neighbor != null) {
                                            float distSq = current.distanceSquared(neighbor);
                                            if (distSq < mergeRadiusSq && Math.abs(current.y - neighbor.y) < maxYDiff) {
                                                iterCluster.add(neighbor);
                                                grid.cells[nx][nz] = null;
                                            }
                                        }
                                    }
                                }
                                idx++;
                            }
                            // The size test is strictly greater, so when two clusters are the same
                            // size the first one found is kept.
                            if (largestClusterBuf.size() < iterCluster.size()) {
                                largestClusterBuf.clear();
                                largestClusterBuf.addAll(iterCluster);
                            }
                        }

                        // The best cluster is only replaced by a larger one here, so this code
                        // never makes it smaller.
                        if (bestClusterBuf.size() < largestClusterBuf.size()) {
                            bestClusterBuf.clear();
                            bestClusterBuf.addAll(largestClusterBuf);
                        }

                        // Cells emptied by the flood fill are given back their pooled points, so
                        // the grid keeps its contents for the next frame.
                        for (Vector3 surviving : pooledNew) {
                            int ax3 = (int) (surviving.x * gridScale + gridOffset);
                            int az3 = (int) (surviving.z * gridScale + gridOffset);
                            if (ax3 < 0 || ax3 >= 5000 || az3 < 0 || az3 >= 5000) continue;
                            if (grid.cells[ax3][az3] == null) {
                                grid.cells[ax3][az3] = surviving;
                            }
                        }
                        ArrayList<Vector3> points = bestClusterBuf;
                        // At least three points are needed to enclose an area.
                        if (points.size() < 3) return;

                        ArrayList<Vec2> v = overlay.worldPoints;
                        int pointSize = points.size();
                        int vertexSize = v.size();
                        // The x and z of each point become the Vec2's x and y. Existing Vec2
                        // objects are reused, new ones appended and extras trimmed: 5 points
                        // against 8 vertices overwrites 5 and removes 3.
                        if (pointSize >= vertexSize) {
                            for (int i = 0; i < vertexSize; i++) {
                                v.get(i).x = points.get(i).x;
                                v.get(i).y = points.get(i).z;
                            }
                            for (int i = vertexSize; i < pointSize; i++) {
                                Vector3 currentPoint = points.get(i);
                                v.add(new Vec2(currentPoint.x, currentPoint.z));
                            }
                        } else {
                            for (int index = 0; index < pointSize; index++) {
                                v.get(index).x = points.get(index).x;
                                v.get(index).y = points.get(index).z;
                            }
                        }
                        while (v.size() > pointSize) {
                            v.remove(pointSize);
                        }

                        // The lock is held so tessellation, totals and dimensions change together
                        // for any other code that takes the same lock.
                        synchronized (overlay.stateLock) {
                            overlay.tessellator.tessellatePoints(points, overlay.worldPoints, overlay.measuredPlanes, overlay.pointSet);
                            overlay.updateTotals();
                            overlay.calculateDimensions();
                        }

                        // Hull indices are rebuilt from scratch on every pass.
                        overlay.selectedIndices.clear();

                        ArrayList<Vec2> v1 = overlay.worldPoints;
                        ArrayList<Integer> hull = overlay.selectedIndices;

                        // Convex hull by gift wrapping, starting at the leftmost vertex
                        int n = v1.size();
                        if (n >= 3) {
                            // The leftmost vertex is always on the hull; on ties the lowest index
                            // is kept.
                            int leftIdx = 0;
                            for (int k = 1; k < n; k++) {
                                if (v1.get(k).x < v1.get(leftIdx).x) {
                                    leftIdx = k;
                                }
                            }
                            // This walks the hull from the leftmost vertex until it returns there,
                            // recording indices in winding order. A negative cross means the
                            // candidate lies outside the current edge. Ties (cross == 0) are
                            // settled by distance and the dot product. Points in line behind the
                            // first guess can make the walk pass the start and circle again: it
                            // ends on any vertex it has already recorded.
                            int currentIdx = leftIdx;
                            do {
                                hull.add(currentIdx);
                                Vec2 currentPoint = v1.get(currentIdx);

                                // The following vertex is the first guess for the next hull
                                // vertex, and any candidate found further out replaces it.
                                int nextIdx = (currentIdx + 1) % n;
                                Vec2 nextPoint = v1.get(nextIdx);

                                for (int k = 0; k < n; k++) {
                                    Vec2 candidate = v1.get(k);
                                    float cross = (nextPoint.x - candidate.x) * (candidate.y - currentPoint.y)
                                            - (nextPoint.y - candidate.y) * (candidate.x - currentPoint.x);
                                    if (cross < 0 || (cross == 0
                                            && currentPoint.distanceTo(candidate.x, candidate.y) < currentPoint.distanceTo(nextPoint.x, nextPoint.y)
                                            && CrossProduct.addSquare(
                                                    nextPoint.y, currentPoint.y,
                                                    candidate.y - currentPoint.y,
                                                    (nextPoint.x - currentPoint.x) * (candidate.x - currentPoint.x)
                                            ) > 0)) {
                                        nextIdx = k;
                                        nextPoint = v1.get(nextIdx);
                                    }
                                }

                                currentIdx = nextIdx;
                            } while (currentIdx != leftIdx && !hull.contains(currentIdx));
                        }

                        // Repeating the first index at the end closes the ring for code that walks
                        // the indices as a polygon.
                        overlay.selectedIndices.add(overlay.selectedIndices.get(0));
                        // The previous area decides below whether the meshes need rebuilding.
                        float prevArea = overlay.totalArea;
                        // An exception here is printed and swallowed, so the rebuild check and
                        // counter below still run.
                        try {
                            overlay.updatePoints(points);
                            ArrayList<Vector3> centerPoints = overlay.points;
                            Vector3 c = overlay.centerPoint;
                            int nl = centerPoints.size();
                            // The centre point is the mean of the overlay's points; with an empty
                            // list it keeps its previous value.
                            if (nl != 0) {
                                c.set(centerPoints.get(0));
                                for (int i = 1; i < nl; i++) {
                                    c.addInPlace(centerPoints.get(i));
                                }
                                c.scaleInPlace(1.0f / nl);
                            }
                            overlay.computeArea();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Meshes are rebuilt when the area changes or the counter passes 15. The
                        // counter is reset to 0 and then made 1 below, so without area changes a
                        // rebuild happens every 16th pass that reaches this point.
                        if (prevArea != overlay.totalArea || overlay.lastUpdateTime > 15L) {
                            overlay.lastUpdateTime = 0L;
                            for (MeshTriangle l : overlay.measuredPlanes) {
                                if (l != null) {
                                    l.rebuild();
                                }
                            }
                        }
                        overlay.lastUpdateTime++;
                    }
                } else if (rulerType == RulerType.POLYLINE_3D) {
                    DepthPointCloud cloud = activity.pointCloudConfig;

                    Pose cameraPose = snapshot.interpolatedPose;
                    short[] depthData = snapshot.pixels;

                    PlaneFitter fitter = cloud.cachedFrame;
                    // Without a plane fitter this mode has nothing to update.
                    if (fitter == null) return;
                    ArMeasureShape.cameraPose.toMatrix(cloud.poseMatrix, 0);
                    float flFx = 1.0f / cloud.focalScale[0];
                    float flFy = 1.0f / cloud.focalScale[1];
                    cloud.pendingNormals.clear();
                    // bestDot is the smallest distance from the ray found so far, so only hits
                    // closer than 0.5 to the ray can become the smoothed point.
                    float bestDot = 0.5f;
                    // The whole depth image is visited here, not imageBounds, and each cell is
                    // cleared first so pixels that fail later tests end up null.
                    for (int y = 0; y < DepthPointCloud.imageHeight; y++) {
                        for (int x = 0; x < DepthPointCloud.imageWidth; x++) {
                            cloud.depthCells[x][y] = null;
                            int boundedX;
                            int boundedY;
                            if (!DepthPointCloud.usesDirectDepth) {
                                // Map the depth pixel through the lens distortion model
                                cloud.normalizedPoint[0] = ((x + 0.5f) - cloud.focalScale[2]) * flFx;
                                cloud.normalizedPoint[1] = (cloud.focalScale[3] - (y + 0.5f)) * flFy;
                                DepthPointCloud.distortPointInto(
                                        cloud.normalizedPoint[0],
                                        cloud.normalizedPoint[1],
                                        cloud.distortion,
                                        cloud.distortedPoint);
                                if (cloud.depthIntrinsics[2] > 1.0f && cloud.depthIntrinsics[3] > 1.0f) {
                                    boundedX = (int) (cloud.distortedPoint[0] * cloud.focalScale[0] + cloud.focalScale[2]);
                                    boundedY = (int) -(cloud.distortedPoint[1] * cloud.focalScale[1] - cloud.focalScale[3]);
                                } else {
                                    boundedX = (int) (cloud.distortedPoint[0] * cloud.focalScale[0] + DepthPointCloud.imageWidth / 2);
                                    boundedY = (int) -(cloud.distortedPoint[1] * cloud.focalScale[1] - DepthPointCloud.imageHeight / 2);
                                }
                            } else {
                                boundedX = x;
                                boundedY = y;
                            }
                            if (boundedX < 0 || boundedX >= DepthPointCloud.imageWidth || boundedY < 0 || boundedY >= DepthPointCloud.imageHeight) {
                                continue;
                            }
                            float depth;
                            int index = (boundedY * DepthPointCloud.imageWidth) + boundedX;
                            if (index >= 0 && (y * DepthPointCloud.imageWidth) + boundedX < DepthPointCloud.imageWidth * DepthPointCloud.imageHeight) {
                                depth = (depthData[index] & ((1 << 13) - 1)) * 0.001f;
                            } else {
                                depth = 0.0f;
                            }
                            // Outside 5 cm to 6 m the pixel gets no cell and no projection.
                            if (!(depth > 0.05f) || !(depth < 6f)) {
                                continue;
                            }
                            cloud.transformPixelToWorld(cameraPose, x, y, depth, cloud.scratchVec);

                            float[] offset = cameraPose.getTranslation();
                            cloud.rawSamples.setComponents(cloud.scratchVec[0] - offset[0], cloud.scratchVec[1] - offset[1], cloud.scratchVec[2] - offset[2]);
                            cloud.rawSamples.normalize();
                            Transforms ray = ArMeasureShape.cameraRay;
                            float angle = ray.direction.dot(cloud.rawSamples);

                            // Cosine above 0.97 (about 14 degrees) gives the pixel a cell. Above
                            // 0.997 (about 4.4 degrees) the hit is also collected for fitting and
                            // considered as the closest point to the ray.
                            if (angle > 0.97f) {
                                Vector3 rawHit = new Vector3(cloud.scratchVec);
                                if (angle > 0.997) {
                                    cloud.pendingNormals.add(rawHit);
                                    // The two cross products leave the component of the hit offset
                                    // perpendicular to the ray direction. After normalising, the
                                    // dot gives the hit's perpendicular distance from the ray when
                                    // the direction has unit length.
                                    ray.scratchA.setDifference(rawHit, ray.origin);
                                    ray.scratchB.setCross(ray.direction, ray.scratchA);
                                    ray.scratchB.setCross(ray.scratchB, ray.direction);
                                    ray.scratchB.normalize();
                                    float dot = ray.scratchA.dot(ray.scratchB);
                                    if (dot < bestDot) {
                                        cloud.smoothedDepth.set(rawHit);
                                        bestDot = dot;
                                    }
                                }
                                if (cloud.depthCells[x][y] == null) {
                                    cloud.depthCells[x][y] = new Vector3(cloud.scratchVec);
                                } else {
                                    cloud.depthCells[x][y].set(rawHit);
                                }

                                // Quantize the cell point to a 2.5 cm grid
                                float ds = 40.0f;
                                // Scaling by 40, truncating and scaling by 0.025 snaps each
                                // coordinate toward zero onto 2.5 cm steps: 1.237 becomes 1.225
                                // and -0.03 becomes -0.025.
                                cloud.depthCells[x][y].setComponents(
                                    (int) (cloud.depthCells[x][y].x * ds) * 0.025f,
                                    (int) (cloud.depthCells[x][y].y * ds) * 0.025f,
                                    (int) (cloud.depthCells[x][y].z * ds) * 0.025f
                                );
                            }

                            // PROJECTION
                            ProjectionBuffer currProj = cloud.lock;
                            float[] rawHit = cloud.scratchVec;
                            float[] projM = ArMeasureShape.viewProjectionMatrix;
                            int w = DepthPointCloud.imageWidth;
                            int h = DepthPointCloud.imageHeight;
                            // Matrix.multiplyMV reads four floats from scratchVec and writes four
                            // into the buffer's values array.
                            Matrix.multiplyMV(currProj.values, 0, projM, 0, rawHit, 0);
                            float[] res = currProj.values;
                            // The perspective divide is skipped when w is near zero, which avoids
                            // a huge or infinite result.
                            if (Math.abs(res[3]) > 0.0001) {
                                float invW = 1.0f / res[3];
                                res[0] *= invW;
                                res[1] *= invW;
                            }
                            // Normalised device coordinates from -1 to 1 become depth-image pixels
                            // with y flipped, then are halved by scale. An NDC x of 0 with width
                            // 160 gives 80, so px is 40.
                            res[0] = (res[0] + 1.0f) * (w * 0.5f);
                            res[1] = (1.0f - res[1]) * (h * 0.5f);
                            int scale = 2;
                            int px = (int) (res[0] / scale);
                            int py = (int) (res[1] / scale);
                            currProj = cloud.lock;
                            float[] rawHit2 = cloud.scratchVec;
                            float[] viewM = ArMeasureShape.viewMatrix;
                            // The same world point is transformed by the view matrix, and its
                            // view-space z is what gets stored in the table.
                            Matrix.multiplyMV(currProj.values, 0, viewM, 0, rawHit2, 0);
                            float[] resView = currProj.values;
                            if (Math.abs(resView[3]) > 0.0001) {
                                // The z value is written only when w is not near zero and the
                                // halved pixel lies inside the table's range.
                                if (px >= 0 && px < DepthPointCloud.imageWidth && py >= 0 && py < DepthPointCloud.imageHeight) {
                                    DepthPointCloud.undistortedTable[px][py] = resView[2];
                                }
                            }
                        }
                    }

                    // The closest-to-ray point is placed first so it seeds the region growth. It
                    // keeps its previous value when no hit qualified this frame.
                    cloud.pendingNormals.add(0, cloud.smoothedDepth);

                    ArrayList<Vector3> points = cloud.pendingNormals;
                    ArrayList<Vector3> tempOutput = fitter.inliers;
                    String str2 = PlaneFitter.TAG;
                    int n = points.size();
                    // With fewer than 40 collected points, including the seed, no fit is
                    // attempted, but the cells are still handed to the fitter below.
                    if (n < 40) {
                        Log.e(str2, "onAimTofPointsUpdate :: too few points");
                    } else {
                        tempOutput.clear();
                        tempOutput.add(points.get(0));
                        // A candidate joins when it lies within 5 cm (0.0025 squared) of an
                        // accepted point, scanning accepted points newest first. Once more than
                        // 200 are accepted, each candidate is compared only with the newest.
                        for (int i = 1; i < n; i++) {
                            Vector3 candidate = points.get(i);
                            if (candidate != null) {
                                for (int j = tempOutput.size() - 1; j >= 0; j--) {
                                    if (candidate.distanceSquared(tempOutput.get(j)) < 0.0025) {
                                        tempOutput.add(candidate);
                                        break;
                                    }
                                    if (tempOutput.size() > 200) break;
                                }
                            }
                        }

                        int inlierCount = tempOutput.size();
                        // At least six inliers are needed. Otherwise the centroid and normal keep
                        // their previous values, which the snapping and anchor steps below still
                        // use.
                        if (inlierCount >= 6) {
                            float invN = 1.0f / inlierCount;

                            fitter.centroid.setComponents(0, 0, 0);
                            for (Vector3 iv : tempOutput) {
                                fitter.centroid.addInPlace(iv);
                            }
                            fitter.centroid.scaleInPlace(invN);

                            // Covariance of the inliers around the centroid
                            float XX = 0, XY = 0, XZ = 0, YY = 0, YZ = 0, ZZ = 0;
                            for (Vector3 cv : tempOutput) {
                                float xDiff = cv.x - fitter.centroid.x;
                                float yDiff = cv.y - fitter.centroid.y;
                                float zDiff = cv.z - fitter.centroid.z;
                                XX += xDiff * xDiff;
                                XY += xDiff * yDiff;
                                XZ += xDiff * zDiff;
                                YY += yDiff * yDiff;
                                YZ += yDiff * zDiff;
                                ZZ += zDiff * zDiff;
                            }
                            XX *= invN;
                            XY *= invN;
                            XZ *= invN;
                            YY *= invN;
                            YZ *= invN;
                            ZZ *= invN;

                            // vX, vY and vZ are the determinants of the covariance with the x, y
                            // or z axis dropped. The normal combines three per-axis solutions
                            // weighted by the squares of those determinants, so the
                            // best-conditioned axis dominates.
                            float vX = YY * ZZ - YZ * YZ;
                            float vY = XX * ZZ - XZ * XZ;
                            float vZ = XX * YY - XY * XY;
                            float weightX = vX * vX;
                            float weightY = vY * vY;
                            float weightZ = vZ * vZ;

                            // A near-zero total means the inliers are almost collinear or
                            // coincident, so the previous normal is kept.
                            if (weightX + weightY + weightZ < 1e-20f) {
                                Log.e(str2, "fitToPoints :: normal vector is very small :: weightX, weightY, weightZ = " + weightX + ", " + weightY + ", " + weightZ);
                            } else {
                                float rX = XZ * YZ - ZZ * XY;
                                float rY = XY * YZ - YY * XZ;
                                float rZ = XY * XZ - YZ * XX;

                                fitter.normal.setComponents(
                                        rY * weightZ + (rX * weightY + vX * weightX),
                                        rZ * weightZ + (vY * weightY + rX * weightX),
                                        vZ * weightZ + (rZ * weightY + rY * weightX)
                                );
                                fitter.normal.normalize();
                            }
                        }

                        // Snap near-axis normal components
                        if (FloatEquality.isZero(fitter.normal.y, 0.04f)) fitter.normal.y = 0.0f;
                        else if (FloatEquality.isWithinTolerance(fitter.normal.y, 1.0f, 0.04f))
                            fitter.normal.y = 1.0f;
                        else if (FloatEquality.isWithinTolerance(fitter.normal.y, -1.0f, 0.04f))
                            fitter.normal.y = -1.0f;
                        if (FloatEquality.isZero(fitter.normal.x, 0.04f)) fitter.normal.x = 0.0f;
                        else if (FloatEquality.isWithinTolerance(fitter.normal.x, 1.0f, 0.04f))
                            fitter.normal.x = 1.0f;
                        else if (FloatEquality.isWithinTolerance(fitter.normal.x, -1.0f, 0.04f))
                            fitter.normal.x = -1.0f;
                        if (FloatEquality.isZero(fitter.normal.z, 0.04f)) fitter.normal.z = 0.0f;
                        else if (FloatEquality.isWithinTolerance(fitter.normal.z, 1.0f, 0.04f))
                            fitter.normal.z = 1.0f;
                        else if (FloatEquality.isWithinTolerance(fitter.normal.z, -1.0f, 0.04f))
                            fitter.normal.z = -1.0f;
                        fitter.normal.normalize();

                        // Persistent Anchor
                        if (fitter.aimPoint == null) {
                            fitter.aimPoint = new Vector3();
                            fitter.aimPoint.set(fitter.centroid);
                        } else {
                            fitter.aimPoint.averageWith(fitter.centroid);
                        }
                        if (fitter.aimNormal == null) {
                            fitter.aimNormal = new Vector3();
                            fitter.aimNormal.set(fitter.normal);
                            fitter.aimNormal.averageWith(fitter.normal);
                        } else {
                            // The point was already blended above before this check; the normal is
                            // blended only while the centroid stays within 0.5 m of the anchor
                            // (0.25 squared).
                            if (fitter.aimPoint.distanceSquared(fitter.centroid) > 0.5f * 0.5f) {
                                Log.e(str2, "onAimTofPointsUpdate :: too far from aim");
                            } else {
                                fitter.aimNormal.averageWith(fitter.normal);
                            }
                        }
                    }
                    Vector3[][] cells = cloud.depthCells;
                    // The fitter receives this frame's cells under its own lock, even when no
                    // plane fit ran.
                    synchronized (fitter.lock) {
                        fitter.update(cells);
                    }
                }
                return;
            }
            case 1: {
                // The payload must be a Function0 here, or the cast throws.
                Function0 block = (Function0) payload;
                // The block runs on whatever thread calls run, and its return value is ignored.
                block.invoke();
                return;
            }
            default:
                // Other kinds belonged to library code that is not part of the app.
                return;
        }
    }
}
