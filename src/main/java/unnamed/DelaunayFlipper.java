/*
 * Builds triangles from a doubly linked chain of half-edges and repairs them by edge flips. insert
 * cuts a half-edge out, makes a triangle with its two neighbours and tries flips; legalize repeats
 * insert between the cursor's two bounds. tryFlip runs an in-circle test per edge and calls
 * flipTriangles to swap a shared diagonal. Per-edge visited and constrained flags sit at the index
 * of the opposite vertex and must move with their edges during a flip.
 */
package unnamed;

public final class DelaunayFlipper {
    public static final int ZERO = 0;

    static {
        LogUtils.init(DelaunayFlipper.class.getName());
    }

    /**
     * The triangle joins tState.triangles before flipping and stays there, because a flip reuses
     * the same object. upperHe keeps its old prev and next, which legalize reads after this call.
     */
    public static void insert(TriangulationState tState, HalfEdge upperHe) {
        Triangle t = new Triangle(upperHe.prev.vertex, upperHe.vertex, upperHe.next.vertex);
        t.addNeighbor(upperHe.prev.triangle);
        t.addNeighbor(upperHe.triangle);
        tState.triangles.add(t);
        upperHe.prev.next = upperHe.next;
        upperHe.next.prev = upperHe.prev;
        // On a flip, tryFlip has already passed the settled triangles to addTriangle, so t is
        // added here only when nothing flipped.
        if (tryFlip(tState, t)) return;
        tState.addTriangle(t);
    }

    /**
     * Proceeds only while the bound chosen by cursor.reversed (first if reversed, else second) is
     * at least cursor.limit above he in y. For example, bound y 10, he y 4 and limit 5 give 6, so
     * he is inserted. Each recursive step removes one more half-edge.
     */
    public static void legalize(TriangulationState tState, HalfEdge he) {
        HalfEdge vCur;
        TriangulationState.Cursor cursor = tState.cursor;

        double yDiff = cursor.reversed? cursor.first.vertex.y() - he.vertex.y() : cursor.second.vertex.y() - he.vertex.y();
        boolean nextSweepPoint = yDiff < cursor.limit;
        if (!nextSweepPoint) {
            insert(tState, he);
            if (he.prev == cursor.first && he.next == cursor.second) {
                return;
            }
            // At the first bound only the next side remains, and a clockwise turn through the next
            // two vertices ends the walk. The second bound mirrors this with a counter-clockwise
            // turn, and elsewhere the lower neighbour is taken, with equal y picking he.next.
            if (he.prev == cursor.first) {
                if (Orientation.of(he.vertex, he.next.vertex, he.next.next.vertex) == Orientation.Turn.CW) {
                    return;
                }
                vCur = he.next;
            } else if (he.next == cursor.second) {
                if (Orientation.of(he.vertex, he.prev.vertex, he.prev.prev.vertex) == Orientation.Turn.CCW) {
                    return;
                }
                vCur = he.prev;
            } else {
                vCur = he.prev.vertex.y() < he.next.vertex.y() ? he.prev : he.next;
            }
            legalize(tState, vCur);
        }
    }

    /**
     * atan2 of the cross and dot products gives the signed angle from u (towards the next vertex)
     * to w (towards the previous one), and the result is true above π/2 or below 0. With vertex
     * (0,0) and next (1,0), previous (0,1) gives π/2 and false, while previous (-1,1) gives 3π/4
     * and true.
     */
    public static boolean isReflex(HalfEdge he) {
        double relAngle;
        Vertex uNext = he.vertex;
        Vertex uNextNext = he.next.vertex;
        Vertex uNextRev = he.prev.vertex;
        double vx = uNext.x();
        double vy = uNext.y();
        double uX = uNextNext.x() - vx;
        double uY = uNextNext.y() - vy;
        double wX = uNextRev.x() - vx;
        double wY = uNextRev.y() - vy;
        double cross = uX * wY - uY * wX;
        return (relAngle = Math.atan2(cross, uX * wX + uY * wY)) > 1.5707963267948966 || relAngle < 0.0;
    }

    /**
     * Stops at the first edge of ot it flips and returns true, or returns false when no edge
     * qualifies. A flipped edge stays marked visited on both sides while ot and nt are retried, so
     * the recursion cannot flip it straight back.
     */
    public static boolean tryFlip(TriangulationState tState, Triangle ot) {
        for (int oi = 0; oi < 3; ++oi) {
            if (ot.visited[oi]) continue;
            Triangle nt = ot.neighbors[oi];
            if (nt == null) continue;
            boolean[] visiteds = nt.visited;
            Vertex oVertex = ot.vertices[oi];
            // vertex of the neighbour that lies opposite the shared edge
            Vertex nVertex = nt.previousVertex(ot.previousVertex(oVertex));
            int i = nVertex == nt.vertices[0]? 0 : (nVertex == nt.vertices[1]? 1 : (nVertex == nt.vertices[2]? 2 : -1));
            if (i == -1) {
                FirebasePerfFactory.fail("Calling index with a point that doesn't exist in triangle");
                return false;
            }
            boolean isSharedEdge = !((boolean)nt.constrained[i]) && !((boolean)visiteds[i]);
            // Constrained or visited edges never flip, and nt's constrained flag is copied to ot's
            // side of the shared edge.
            if (!isSharedEdge) {
                ot.constrained[oi] = nt.constrained[i];
                continue;
            }
            Vertex oNext = ot.nextVertex(oVertex);
            Vertex oPrev = ot.previousVertex(oVertex);
            double nx = nVertex.x();
            double ny = nVertex.y();
            double ax = oVertex.x() - nx;
            double ay = oVertex.y() - ny;
            double bx = oNext.x() - nx;
            double by = oNext.y() - ny;
            // Relative to nVertex, a is oVertex, b its next vertex and c its previous one.
            // Requiring a×b > 0 and c×a > 0 places a strictly between c and b, counter-clockwise.
            double abCross = ax * by - bx * ay;
            if (abCross <= 0.0) continue;
            double cx = oPrev.x() - nx;
            double cy = oPrev.y() - ny;
            // The in-circle sum is |a|²(b×c) + |b|²(c×a) + |c|²(a×b). For a=(0,1.5), b=(-1,0.5),
            // c=(1,0.5) it is -2.25+1.875+1.875 = 1.5, so the edge flips. For a=(0,2), b=(-1,1),
            // c=(1,1) all four points share a circle, the sum is 0 and nothing flips.
            double caCross = cx * ay - ax * cy;
            // incircle test: flip only when nVertex lies inside the circumcircle of ot
            if (caCross <= 0.0 || !((cy * cy + cx * cx) * abCross
                    + ((by * by + bx * bx) * caCross + (bx * cy - cx * by) * (ay * ay + ax * ax)) > 0.0)) continue;
            ot.visited[oi] = true;
            nt.visited[i] = true;
            DelaunayFlipper.flipTriangles(ot, oVertex, nt, nVertex);
            // Each triangle is retried, and one that flips no further is added here, since a
            // deeper flip adds its own results.
            if (!DelaunayFlipper.tryFlip(tState, ot)) {
                tState.addTriangle(ot);
            }
            if (!DelaunayFlipper.tryFlip(tState, nt)) {
                tState.addTriangle(nt);
            }
            ot.visited[oi] = false;
            nt.visited[i] = false;
            return true;
        }
        return false;
    }

    /**
     * For a vertex at index k, its "before" flag sits at (k+2)%3 and its "after" flag at (k+1)%3,
     * so index 1 reads [0] and [2]. The outer neighbours and all eight flags are read first,
     * because linkVertices changes which edge each index names.
     */
    public static void flipTriangles(Triangle ot, Vertex oVertex, Triangle nt, Vertex nVertex) {
        boolean[] ntVisiteds = nt.visited;
        boolean[] ntConstri = nt.constrained;
        Vertex[] nVertices = nt.vertices;
        Triangle nNB = ot.neighborBefore(oVertex);
        boolean[] oVisiteds = ot.visited;
        Triangle nNA = ot.neighborAfter(oVertex);
        Triangle nNB2 = nt.neighborBefore(nVertex);
        Triangle nNA2 = nt.neighborAfter(nVertex);
        boolean[] otConstri = ot.constrained;
        Vertex[] oVertices = ot.vertices;

        boolean oConstrainedBefore;
        if (oVertex == oVertices[0]) {
            oConstrainedBefore = otConstri[2];
        } else if (oVertex == oVertices[1]) {
            oConstrainedBefore = otConstri[0];
        } else {
            oConstrainedBefore = otConstri[1];
        }
        boolean oConstrainedAfter = ot.isConstrainedAfter(oVertex);
        boolean nConstrainedBefore;
        if (nVertex == nVertices[0]) {
            nConstrainedBefore = ntConstri[2];
        } else if (nVertex == nVertices[1]) {
            nConstrainedBefore = ntConstri[0];
        } else {
            nConstrainedBefore = ntConstri[1];
        }
        boolean nConstrainedAfter = nt.isConstrainedAfter(nVertex);

        Vertex oFirst = oVertices[0];
        boolean oVisitedBefore;
        if (oVertex == oFirst) {
            oVisitedBefore = oVisiteds[2];
        } else if (oVertex == oVertices[1]) {
            oVisitedBefore = oVisiteds[0];
        } else {
            oVisitedBefore = oVisiteds[1];
        }
        boolean oVisitedAfter;
        if (oVertex == oFirst) {
            oVisitedAfter = oVisiteds[1];
        } else if (oVertex == oVertices[1]) {
            oVisitedAfter = oVisiteds[2];
        } else {
            oVisitedAfter = oVisiteds[0];
        }
        Vertex nFirst = nVertices[0];
        boolean nVisitedBefore;
        if (nVertex == nFirst) {
            nVisitedBefore = ntVisiteds[2];
        } else if (nVertex == nVertices[1]) {
            nVisitedBefore = ntVisiteds[0];
        } else {
            nVisitedBefore = ntVisiteds[1];
        }
        boolean nVisitedAfter = nVertex == nFirst ? ntVisiteds[1] : nVertex == nVertices[1] ? ntVisiteds[2] : ntVisiteds[0];

        // Afterwards the edges before oVertex and before nVertex swap triangles, while each
        // "after" edge stays put. The flag writes and neighbour links below follow that mapping,
        // with slots found from the new vertex order.
        ot.linkVertices(oVertex, nVertex);
        nt.linkVertices(nVertex, oVertex);

        // restore the edge flags at the rotated positions
        Vertex nFirstAfter = nVertices[0];
        if (oVertex == nFirstAfter) {
            ntVisiteds[2] = oVisitedBefore;
        } else if (oVertex == nVertices[1]) {
            ntVisiteds[0] = oVisitedBefore;
        } else {
            ntVisiteds[1] = oVisitedBefore;
        }
        Vertex oFirstAfter = oVertices[0];
        if (oVertex == oFirstAfter) {
            oVisiteds[1] = oVisitedAfter;
        } else if (oVertex == oVertices[1]) {
            oVisiteds[2] = oVisitedAfter;
        } else {
            oVisiteds[0] = oVisitedAfter;
        }
        if (nVertex == oFirstAfter) {
            oVisiteds[2] = nVisitedBefore;
        } else if (nVertex == oVertices[1]) {
            oVisiteds[0] = nVisitedBefore;
        } else {
            oVisiteds[1] = nVisitedBefore;
        }
        if (nVertex == nFirstAfter) {
            ntVisiteds[1] = nVisitedAfter;
        } else if (nVertex == nVertices[1]) {
            ntVisiteds[2] = nVisitedAfter;
        } else {
            ntVisiteds[0] = nVisitedAfter;
        }
        if (oVertex == nFirstAfter) {
            ntConstri[2] = oConstrainedBefore;
        } else if (oVertex == nVertices[1]) {
            ntConstri[0] = oConstrainedBefore;
        } else {
            ntConstri[1] = oConstrainedBefore;
        }
        if (oVertex == oFirstAfter) {
            otConstri[1] = oConstrainedAfter;
        } else if (oVertex == oVertices[1]) {
            otConstri[2] = oConstrainedAfter;
        } else {
            otConstri[0] = oConstrainedAfter;
        }
        if (nVertex == oFirstAfter) {
            otConstri[2] = nConstrainedBefore;
        } else if (nVertex == oVertices[1]) {
            otConstri[0] = nConstrainedBefore;
        } else {
            otConstri[1] = nConstrainedBefore;
        }
        if (nVertex == nFirstAfter) {
            ntConstri[1] = nConstrainedAfter;
        } else if (nVertex == nVertices[1]) {
            ntConstri[2] = nConstrainedAfter;
        } else {
            ntConstri[0] = nConstrainedAfter;
        }

        // All six neighbour slots are cleared and refilled through addNeighbor, and null outer
        // neighbours are skipped.
        Triangle[] otNeighbors = ot.neighbors;
        otNeighbors[2] = null;
        otNeighbors[1] = null;
        otNeighbors[0] = null;
        Triangle[] ntNeighbors = nt.neighbors;
        ntNeighbors[2] = null;
        ntNeighbors[1] = null;
        ntNeighbors[0] = null;
        if (nNB != null) {
            nt.addNeighbor(nNB);
        }
        if (nNA != null) {
            ot.addNeighbor(nNA);
        }
        if (nNB2 != null) {
            ot.addNeighbor(nNB2);
        }
        if (nNA2 != null) {
            nt.addNeighbor(nNA2);
        }
        ot.addNeighbor(nt);
    }
}
