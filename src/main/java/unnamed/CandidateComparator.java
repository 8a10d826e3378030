package unnamed;

import java.util.Comparator;

/** Orders detection candidates newest first, so the latest matching one is taken. */
public final class CandidateComparator implements Comparator<PoseCandidate> {
    @Override
    public int compare(PoseCandidate a, PoseCandidate b) {
        return Long.compare(b.timestamp(), a.timestamp());
    }
}
