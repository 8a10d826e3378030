/*
 * Builds a list of three resolution groups in insertion order, all for the PRIV stream type with a
 * maximum of 1080p 16:9 and the preset frame rate. The first group comes from merging a
 * rule-filled builder with the list and then adding 1080p and 1440p entries. The second pairs
 * 1080p with UHD, and the third pairs a 1080p PRIV entry with rules applied for a YUV entry.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class ResolutionListSupplier implements Function0 {
    @Override
    public final Object invoke() {
        ArrayList<ResolutionBuilder> basicResolutions = new ArrayList<>();
        ResolutionBuilder r1 = new ResolutionBuilder();
        FrameRate frameRate = ResolutionPreset.frameRate;
        ResolutionPreset.Size checkedMaximumSize = ResolutionPreset.Size.S1080P_16_9;
        FrameRate saturatedFrameRate = ResolutionPreset.frameRate;
        ResolutionPreset.StreamType streamType = ResolutionPreset.StreamType.PRIV;
        ResolutionRules.apply(r1, ((ResolutionPreset.Factory) null).create(streamType, checkedMaximumSize, saturatedFrameRate), streamType, checkedMaximumSize, saturatedFrameRate);
        // The builder that merge returns, not r1 itself, is the one that gets filled and added to
        // the list.
        ResolutionBuilder r12 = ResolutionUtils.merge(basicResolutions, r1);
        r12.add(((ResolutionPreset.Factory) null).create(streamType, checkedMaximumSize, saturatedFrameRate));
        r12.add(((ResolutionPreset.Factory) null).create(streamType, ResolutionPreset.Size.S1440P_16_9, saturatedFrameRate));
        basicResolutions.add(r12);
        ResolutionBuilder r13 = new ResolutionBuilder();
        r13.add(((ResolutionPreset.Factory) null).create(streamType, checkedMaximumSize, saturatedFrameRate));
        r13.add(((ResolutionPreset.Factory) null).create(streamType, ResolutionPreset.Size.UHD, saturatedFrameRate));
        basicResolutions.add(r13);
        ResolutionBuilder r14 = new ResolutionBuilder();
        r14.add(((ResolutionPreset.Factory) null).create(streamType, checkedMaximumSize, saturatedFrameRate));
        ResolutionRules.apply(r14, ((ResolutionPreset.Factory) null).create(ResolutionPreset.StreamType.YUV, checkedMaximumSize, saturatedFrameRate), streamType, checkedMaximumSize, saturatedFrameRate);
        basicResolutions.add(r14);
        // A new list is built on every invoke, so callers may change it freely.
        return basicResolutions;
    }
}
