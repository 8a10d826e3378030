/*
 * Builds, for one track group, a collection holding one TrackChooser.CandidateTrack per track in
 * the group. The chooser, parameters, enabled flag and group-index mapping are fixed at
 * construction. Each create call makes one TrackFilter, and every candidate of that call shares
 * it.
 */
package unnamed;

public final class AdaptiveTrackFactory implements TrackChooser.TrackInfo.Factory {
    public final boolean enabled;
    public final TrackChooser owner;
    public final TrackChooser.Parameters parameters;
    public final int[] trackGroupIndices;

    public AdaptiveTrackFactory(TrackChooser owner, TrackChooser.Parameters parameters, boolean enabled, int[] trackGroupIndices) {
        this.owner = owner;
        this.parameters = parameters;
        this.enabled = enabled;
        this.trackGroupIndices = trackGroupIndices;
    }

    @Override
    public final com.google.common.collect.k create(int groupIndex, TrackGroup group, int[] trackIndices) {
        TrackChooser.Parameters parameters = this.parameters;
        // groupIndex must be a valid position in trackGroupIndices; the value stored there is
        // handed to every candidate of this group.
        int trackGroupIndex = this.trackGroupIndices[groupIndex];
        com.google.common.collect.f.b factory = com.google.common.collect.f.b;
        com.google.common.collect.f.a builder = new com.google.common.collect.f.a<>();
        TrackFilter helper = new TrackFilter(this.owner, parameters);
        // trackIndices must hold at least group.length entries, because entry i is read for track
        // i; a 3-track group reads entries 0 to 2.
        for (int trackIndex = 0; trackIndex < group.length; ++trackIndex) {
            TrackChooser.CandidateTrack trackService = new TrackChooser.CandidateTrack(groupIndex, group, trackIndex, parameters, trackIndices[trackIndex], this.enabled, helper, trackGroupIndex);
            builder.c(trackService);
        }
        return builder.g();
    }
}
