package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Splits a simple polygon outline into triangles (ear clipping). */
public final class Tessellator {
    public static void tessellate(TessellatorInput input) {
        if (input.triangles == null) input.triangles = new ArrayList<>();
        List<VertexSource> remaining = new ArrayList<>(input.points);
        if (remaining.size() < 3) return;
        // Ears are cut from a counter-clockwise outline.
        if (signedArea(remaining) < 0) java.util.Collections.reverse(remaining);
        int guard = remaining.size() * remaining.size();
        int i = 0;
        while (remaining.size() > 3 && guard-- > 0) {
            int n = remaining.size();
            VertexSource a = remaining.get((i + n - 1) % n);
            VertexSource b = remaining.get(i % n);
            VertexSource c = remaining.get((i + 1) % n);
            if (isEar(a, b, c, remaining)) {
                input.triangles.add(new Surfacelistener(a, b, c));
                remaining.remove(i % n);
            } else {
                i++;
            }
            i %= remaining.size();
        }
        if (remaining.size() == 3) {
            input.triangles.add(new Surfacelistener(remaining.get(0), remaining.get(1), remaining.get(2)));
        }
    }

    static double signedArea(List<VertexSource> p) {
        double s = 0;
        for (int i = 0; i < p.size(); i++) {
            VertexSource a = p.get(i), b = p.get((i + 1) % p.size());
            s += a.getX() * b.getY() - b.getX() * a.getY();
        }
        return s / 2;
    }

    static double cross(VertexSource a, VertexSource b, VertexSource c) {
        return (b.getX() - a.getX()) * (c.getY() - a.getY()) - (b.getY() - a.getY()) * (c.getX() - a.getX());
    }

    static boolean isEar(VertexSource a, VertexSource b, VertexSource c, List<VertexSource> all) {
        if (cross(a, b, c) <= 0) return false;
        for (VertexSource p : all) {
            if (p == a || p == b || p == c) continue;
            if (cross(a, b, p) >= 0 && cross(b, c, p) >= 0 && cross(c, a, p) >= 0) return false;
        }
        return true;
    }
}
