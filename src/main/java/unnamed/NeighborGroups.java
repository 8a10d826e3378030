package unnamed;

import java.util.List;

/** For one base edge: the later edges parallel to it and those perpendicular to it (indices). */
public final class NeighborGroups {
    public List<Integer> parallel;
    public List<Integer> perpendicular;
}
