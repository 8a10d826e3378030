/*
 * Scores one video track for selection. The constructor reads the track's format, the caller's
 * VideoOptions and a support bit mask, and stores flags and ranks derived from them.
 * compareQuality and compareMetrics then order two candidates using only those stored values.
 * getSupportLevel and isEquivalentTo expose the result to TrackCandidate callers. Every field is
 * final, so candidates can be compared repeatedly in any order.
 */
package unnamed;

import java.util.Objects;

public final class VideoFormatInfo extends TrackCandidate {
    public final VideoOptions options;
    public final boolean formatSupported;
    public final boolean withinLimits;
    public final boolean nonNegative;
    public final boolean highFrameRate;
    public final int bitrate;
    public final int pixelCount;
    /**
     * Index of the first preferred language whose score is positive, or Integer.MAX_VALUE when
     * none matches.
     */
    public final int firstMatchIndex;
    public final int firstMatchScore;
    public final int roleFlags;
    public final boolean isDefaultRole;
    public final int languageScore;
    public final int codecScore;
    public final boolean isHardwareAccelerated;
    public final boolean isSecure;
    public final boolean isAdaptive;
    public final String mimeType;
    public final int codecId;
    public final boolean isDolbyVision;
    /**
     * Either 0, 1 or 2, decided at the end of the constructor; it is 1 unless a rule lowers or
     * raises it.
     */
    public final int supportLevel;
    /**
     * Position of the track's MIME type in the preferred list, or Integer.MAX_VALUE when it is
     * absent or the MIME type is null.
     */
    public final int mimeIndex;

    public VideoFormatInfo(int rendererIndex, TrackGroupInfo trackGroup, int trackIndex, VideoOptions options, int formatSupport, String language, boolean isWithinAdaptiveCapabilityLimits) {
        super(rendererIndex, trackGroup, trackIndex);
        this.options = options;
        boolean allowNonSeamless = options.allowNonSeamlessSwitching;
        MimeList preferredMimeTypes = options.preferredMimeTypes;
        MimeList preferredLanguages = options.preferredLanguages;
        int level = 1;
        // The mask is 24 when non-seamless switching is allowed and 16 otherwise; level 2 later
        // needs formatSupport to share at least one bit with it.
        int requiredAdaptiveSupport = true != allowNonSeamless ? 16 : 24;
        boolean withinMaxLimits;
        // withinLimits holds only when the caller passes true and every known width, height, frame
        // rate and bitrate is at or under its option maximum. A value of -1 means unknown and
        // always passes. Example: 1920 wide against maxWidth 1280 fails on width, so the remaining
        // values are never checked.
        if (isWithinAdaptiveCapabilityLimits) {
            TrackFormat maxFormat = this.request;
            int maxCheckWidth = maxFormat.width;
            if (maxCheckWidth == -1 || maxCheckWidth <= options.maxWidth) {
                int maxCheckHeight = maxFormat.height;
                if (maxCheckHeight == -1 || maxCheckHeight <= options.maxHeight) {
                    float maxCheckFrameRate = maxFormat.frameRate;
                    if (maxCheckFrameRate == -1.0F || maxCheckFrameRate <= options.maxFrameRate) {
                        int maxCheckBitrate = maxFormat.bitrate;
                        if (maxCheckBitrate == -1 || maxCheckBitrate <= options.maxBitrate) {
                            withinMaxLimits = true;
                        } else {
                            withinMaxLimits = false;
                        }
                    } else {
                        withinMaxLimits = false;
                    }
                } else {
                    withinMaxLimits = false;
                }
            } else {
                withinMaxLimits = false;
            }
        } else {
            withinMaxLimits = false;
        }
        this.withinLimits = withinMaxLimits;
        boolean withinMinLimits;
        // The same walk as above, but each known value must be zero or more; it is again forced
        // false when the caller passes false.
        if (isWithinAdaptiveCapabilityLimits) {
            TrackFormat minFormat = this.request;
            int minCheckWidth = minFormat.width;
            if (minCheckWidth == -1 || minCheckWidth >= 0) {
                int minCheckHeight = minFormat.height;
                if (minCheckHeight == -1 || minCheckHeight >= 0) {
                    float minCheckFrameRate = minFormat.frameRate;
                    if (minCheckFrameRate == -1.0F || minCheckFrameRate >= 0.0F) {
                        int minCheckBitrate = minFormat.bitrate;
                        if (minCheckBitrate == -1 || minCheckBitrate >= 0) {
                            withinMinLimits = true;
                        } else {
                            withinMinLimits = false;
                        }
                    } else {
                        withinMinLimits = false;
                    }
                } else {
                    withinMinLimits = false;
                }
            } else {
                withinMinLimits = false;
            }
        } else {
            withinMinLimits = false;
        }
        this.nonNegative = withinMinLimits;
        this.formatSupported = FormatSupport.isSupported(formatSupport, false);
        TrackFormat format = this.request;
        float frameRate = format.frameRate;
        // An unknown frame rate (-1) does not count as high; 24 fps is high and 8 fps is not.
        this.highFrameRate = frameRate != -1.0F && frameRate >= 10.0F;
        this.bitrate = format.bitrate;
        int width = format.width;
        int height;
        int pixels;
        // Pixel count is -1 unless both sides are known; for example, 1280x720 gives 921600.
        if (width != -1 && (height = format.height) != -1) {
            pixels = width * height;
        } else {
            pixels = -1;
        }
        this.pixelCount = pixels;
        int languageIndex = 0;
        int preferredMimeIndex;
        int matchScore;
        // Tries each preferred language in order and stops at the first positive score, keeping
        // that index and score. If the list runs out, the index becomes Integer.MAX_VALUE and the
        // score 0, so an empty list behaves like having no match.
        while (true) {
            int size = preferredLanguages.size();
            // Set here only so the MIME search below starts from Integer.MAX_VALUE.
            preferredMimeIndex = Integer.MAX_VALUE;
            if (languageIndex >= size) {
                matchScore = 0;
                languageIndex = Integer.MAX_VALUE;
                break;
            }
            matchScore = TrackSelectorUtils.scoreFormat(this.request, (String) preferredLanguages.get(languageIndex), false);
            if (matchScore > 0) {
                break;
            }
            languageIndex++;
        }
        this.firstMatchIndex = languageIndex;
        this.firstMatchScore = matchScore;
        int flags = this.request.selectionFlags;
        ScoreOrder scoreOrder = TrackSelectorUtils.scoreOrder;
        this.roleFlags = flags != 0 && flags == 0 ? Integer.MAX_VALUE : Integer.bitCount(0);
        int selectionFlags = this.request.selectionFlags;
        // A track with no selection flags, or with bit 1 set, counts as the default role.
        this.isDefaultRole = selectionFlags == 0 || (selectionFlags & 1) != 0;
        // scoreFormat is told whether lookupLanguage failed to resolve the given language.
        boolean unknownLanguage = TrackSelectorUtils.lookupLanguage(language) == null;
        this.languageScore = TrackSelectorUtils.scoreFormat(this.request, language, unknownLanguage);
        TrackFormat current = this.request;
        String mime = current.mimeType;
        // Only bits 0x80 and 0x100 of formatSupport matter here, giving 0, 128, 256 or 384.
        int decoderSupport = formatSupport & 0x180;
        int hardwareSupport = 256;
        // For 256, the MIME type used for preference matching and codec ranking is replaced by
        // CodecUtils' codec string when one exists.
        if (decoderSupport == 256) {
            String codecMime = CodecUtils.getCodecString(current);
            if (codecMime != null) {
                mime = codecMime;
            }
            decoderSupport = 256;
        }
        // Exact, case-sensitive match against the preferred MIME list; the first hit wins.
        for (int index = 0; index < preferredMimeTypes.size(); index++) {
            if (mime != null && mime.equals(preferredMimeTypes.get(index))) {
                preferredMimeIndex = index;
                break;
            }
        }
        this.mimeIndex = preferredMimeIndex;
        this.codecScore = TrackSelectorUtils.codecScore(this.request, options.codecLimit);
        boolean hardwareAccelerated;
        // Traced outcomes: 128 makes the track accelerated and secure, 256 makes it accelerated
        // but not secure, and 0 or 384 give neither. Example: formatSupport 0x1C4 masks to 384, so
        // both flags are false, while its 0x40 bit makes isAdaptive true.
        if (decoderSupport != 128) {
            if (decoderSupport != 256) {
                hardwareSupport = decoderSupport;
                hardwareAccelerated = false;
            } else {
                hardwareAccelerated = true;
            }
        } else {
            hardwareSupport = decoderSupport;
            hardwareAccelerated = true;
        }
        this.isHardwareAccelerated = hardwareAccelerated;
        boolean secure;
        if (hardwareSupport == 128) {
            secure = true;
        } else {
            secure = false;
        }
        this.isSecure = secure;
        this.isAdaptive = (formatSupport & 0x40) == 64;
        this.mimeType = mime;
        int codec;
        if (this.mimeType != null) {
            // A string switch on hashCode with an equals check in each case, so a different string
            // that shares a hash still maps to 0. The listed MIME types map to 1 through 5, and
            // anything else, or null, maps to 0; compareMetrics compares these numbers directly.
            switch (this.mimeType.hashCode()) {
                case -1851077871:
                    if (this.mimeType.equals("video/dolby-vision")) {
                        codec = 5;
                        break;
                    }
                    codec = 0;
                    break;
                case -1662735862:
                    if (this.mimeType.equals("video/av01")) {
                        codec = 4;
                        break;
                    }
                    codec = 0;
                    break;
                case -1662541442:
                    if (this.mimeType.equals("video/hevc")) {
                        codec = 3;
                        break;
                    }
                    codec = 0;
                    break;
                case 1331836730:
                    if (this.mimeType.equals("video/avc")) {
                        codec = 1;
                        break;
                    }
                    codec = 0;
                    break;
                case 1599127257:
                    if (this.mimeType.equals("video/x-vnd.on2.vp9")) {
                        codec = 2;
                        break;
                    }
                    codec = 0;
                    break;
                default:
                    codec = 0;
                    break;
            }
        } else {
            codec = 0;
        }
        this.codecId = codec;
        boolean hdrTransfer;
        // True only for a secure track whose colorInfo is present with transfer 6 or 7; a null
        // colorInfo gives false.
        if (secure) {
            ColorDetails colorInfo = this.request.colorInfo;
            ColorDetails defaultColorInfo = ColorDetails.DEFAULT;
            if (colorInfo != null) {
                int transfer = colorInfo.transfer;
                if (transfer == 7 || transfer == 6) {
                    hdrTransfer = true;
                } else {
                    hdrTransfer = false;
                }
            } else {
                hdrTransfer = false;
            }
        } else {
            hdrTransfer = false;
        }
        this.isDolbyVision = hdrTransfer;
        TrackFormat trackFormat = this.request;
        // Level becomes 0 when selection flag 0x4000 is set, when isSupported rejects
        // formatSupport under allowTrickPlay, or when the limits fail and allowFallback is off.
        // Otherwise it stays 1, and rises to 2 only if the format is supported without trick play,
        // both limit checks passed, the bitrate is known and formatSupport overlaps the mask.
        // Example: with mask 16 and bit 16 clear, the level stays 1.
        if ((trackFormat.selectionFlags & 0x4000) == 0) {
            VideoOptions currentOptions = this.options;
            if (FormatSupport.isSupported(formatSupport, currentOptions.allowTrickPlay)) {
                boolean limitsMet = this.withinLimits;
                if (limitsMet || currentOptions.allowFallback) {
                    if (FormatSupport.isSupported(formatSupport, false) && this.nonNegative && limitsMet && trackFormat.bitrate != -1 && (requiredAdaptiveSupport & formatSupport) != 0) {
                        level = 2;
                    }
                } else {
                    level = 0;
                }
            } else {
                level = 0;
            }
        } else {
            level = 0;
        }
        this.supportLevel = level;
    }

    /**
     * Fields join the chain in this order: format support, first language index (natural order),
     * its score, roleFlags, codec score, default role, passed-language score, high frame rate,
     * maximum limits, minimum limits, MIME preference index, hardware acceleration, adaptivity.
     */
    public static int compareQuality(VideoFormatInfo videoFormatInfo, VideoFormatInfo videoFormatInfo2) {
        boolean z = videoFormatInfo.formatSupported;
        boolean z2 = videoFormatInfo2.formatSupported;
        ResultChain compareBoolean = ResultChain.START.compareBoolean(z, z2);
        Integer i = videoFormatInfo.firstMatchIndex;
        Integer i2 = videoFormatInfo2.firstMatchIndex;
        ValueOrder naturalOrder = ValueOrder.INSTANCE;
        return compareBoolean.compareWith(i, i2, naturalOrder).compareInt(videoFormatInfo.firstMatchScore, videoFormatInfo2.firstMatchScore).compareInt(videoFormatInfo.roleFlags, videoFormatInfo2.roleFlags).compareWith(Integer.valueOf(videoFormatInfo.codecScore), Integer.valueOf(videoFormatInfo2.codecScore), naturalOrder).compareBoolean(videoFormatInfo.isDefaultRole, videoFormatInfo2.isDefaultRole).compareInt(videoFormatInfo.languageScore, videoFormatInfo2.languageScore).compareBoolean(videoFormatInfo.highFrameRate, videoFormatInfo2.highFrameRate).compareBoolean(videoFormatInfo.withinLimits, videoFormatInfo2.withinLimits).compareBoolean(videoFormatInfo.nonNegative, videoFormatInfo2.nonNegative).compareWith(Integer.valueOf(videoFormatInfo.mimeIndex), Integer.valueOf(videoFormatInfo2.mimeIndex), naturalOrder).compareBoolean(videoFormatInfo.isHardwareAccelerated, videoFormatInfo2.isHardwareAccelerated).compareBoolean(videoFormatInfo.isAdaptive, videoFormatInfo2.isAdaptive).result();
    }

    /**
     * The order used for pixel count and bitrate depends on the first argument: scoreOrder when it
     * is within limits and supported, its reverse otherwise. Codec ids are compared only when the
     * first argument is both hardware accelerated and adaptive, so swapping the arguments can
     * change which steps run.
     */
    public static int compareMetrics(VideoFormatInfo videoFormatInfo, VideoFormatInfo videoFormatInfo2) {
        ComparatorBase comparatorBase;
        ScoreOrder scoreOrder = TrackSelectorUtils.scoreOrder;
        if (videoFormatInfo.withinLimits && videoFormatInfo.formatSupported) {
            comparatorBase = scoreOrder;
        } else {
            comparatorBase = new ReverseComparator(scoreOrder);
        }
        ResultChain compareBoolean = ResultChain.START.compareBoolean(videoFormatInfo.isDolbyVision, videoFormatInfo2.isDolbyVision);
        int i = videoFormatInfo.pixelCount;
        int i2 = videoFormatInfo2.pixelCount;
        ResultChain compareWith = compareBoolean.compareWith(Integer.valueOf(i), Integer.valueOf(i2), comparatorBase);
        if (videoFormatInfo.isHardwareAccelerated && videoFormatInfo.isAdaptive) {
            compareWith = compareWith.compareInt(videoFormatInfo.codecId, videoFormatInfo2.codecId);
        }
        ResultChain compareBoolean2 = compareWith.compareBoolean(videoFormatInfo.isSecure, videoFormatInfo2.isSecure);
        return compareBoolean2.compareWith(Integer.valueOf(videoFormatInfo.bitrate), Integer.valueOf(videoFormatInfo2.bitrate), comparatorBase).result();
    }

    @Override // unnamed.TrackCandidate
    public final int getSupportLevel() {
        return this.supportLevel;
    }

    @Override // unnamed.TrackCandidate
    public final boolean isEquivalentTo(TrackCandidate trackCandidate) {
        VideoFormatInfo videoFormatInfo = (VideoFormatInfo) trackCandidate;
        return Objects.equals(this.mimeType, videoFormatInfo.mimeType) && this.isHardwareAccelerated == videoFormatInfo.isHardwareAccelerated && this.isAdaptive == videoFormatInfo.isAdaptive;
    }
}
