/*
 * Scores one track option against the selector parameters and a language hint, then orders
 * candidates by those scores. The constructor works out each field once: support, the index and
 * score of the first matching language, role-flag matches, the default and hidden flags, and a
 * second language score. It combines them into rank, which is 1 only when the format passes the
 * support check and at least one of these signals holds. compareWith chains the fields in a fixed
 * priority, so an earlier field decides before any later one.
 */
package unnamed;

public final class RankedCandidate extends TrackOption implements Comparable {
    public final boolean exactMatch;
    public final int tertiary;
    public final int bitScore;
    public final int secondary;
    public final boolean hasFlag;
    public final int pathIndex;
    public final int matchLength;
    public final boolean isDefault;
    public final boolean isHidden;
    public final int rank;

    public RankedCandidate(int i, StreamGroup group, int i2, SelectorParameters parameters, int i3, String str,
            String str2) {
        super(i, group, i2);
        this.exactMatch = RendererSupport.isFormatSupported(i3, false);
        int i4 = this.format.selectionFlags;
        parameters.getClass();
        FixedList preferred = parameters.preferredLanguages;
        this.isDefault = 1 == (i4 & 1);
        this.isHidden = (i4 & 2) != 0;
        int i5 = Integer.MAX_VALUE;
        // The languages tried are only str2 when it is given, otherwise the preferred list, or a
        // single empty string when that list is empty.
        FixedList languages = str2 != null ? FixedList.of(str2) : preferred.isEmpty() ? FixedList.of("") : preferred;
        int i6 = 0;
        int i7 = 0;
        // Finds the first language with a positive score. If none scores, pathIndex stays
        // Integer.MAX_VALUE and matchLength stays 0. Example: for preferred [x, y] where only y
        // scores 3, pathIndex is 1 and matchLength is 3.
        while (true) {
            if (i7 >= languages.size()) {
                i6 = 0;
                break;
            }
            i6 = TrackSelectorUtils.languageScore(this.format, (String) languages.get(i7), false);
            if (i6 > 0) {
                i5 = i7;
                break;
            }
            i7++;
        }
        this.pathIndex = i5;
        this.matchLength = i6;
        // With str2 set the role mask is 1088: bitScore is MAX_VALUE for an exact role match and
        // otherwise the count of shared bits, so roleFlags 64 gives 1. Without str2 the mask is 0
        // and bitScore is 0.
        int i8 = str2 == null ? 0 : 1088;
        int i9 = this.format.roleFlags;
        SortOrder ordering = TrackSelectorUtils.FORMAT_ORDERING;
        this.bitScore = (i9 != 0 && i9 == i8) ? Integer.MAX_VALUE : Integer.bitCount(i9 & i8);
        this.hasFlag = (this.format.roleFlags & 1088) != 0;
        this.secondary = TrackSelectorUtils.roleMatchScore(this.format, parameters.preferredRoleFlags);
        this.tertiary = TrackSelectorUtils.languageScore(this.format, str, TrackSelectorUtils.normalizeLanguage(str) == null);
        // z holds when any of these is true: a language matched; the preferred list is empty and
        // bitScore is positive; the preferred list is empty and secondary is not MAX_VALUE; the
        // default flag is set; or the hidden flag is set and tertiary is positive.
        boolean z = !(i6 <= 0 && (!preferred.isEmpty() || this.bitScore <= 0)
                && (!preferred.isEmpty() || this.secondary == Integer.MAX_VALUE) && !this.isDefault
                && (!this.isHidden || this.tertiary <= 0));
        // rank also needs the format to pass the support check that uses selectUndetermined.
        this.rank = RendererSupport.isFormatSupported(i3, parameters.selectUndetermined) && z ? 1 : 0;
    }

    @Override
    public final int getRank() {
        return this.rank;
    }

    /**
     * Always returns false, so no two candidates are ever treated as duplicates.
     */
    @Override
    public final boolean isDuplicateOf(TrackOption option) {
        RankedCandidate rankedCandidate = (RankedCandidate) option;
        return false;
    }

    /**
     * Fields are compared in this order: exactMatch, where true compares greater; lower pathIndex
     * compares greater; then matchLength; bitScore; lower secondary; isDefault; isHidden, reversed
     * when this candidate's matchLength is non-zero; tertiary. Last comes hasFlag, where true
     * compares less, but only when this candidate's bitScore is 0.
     */
    public final int compareWith(RankedCandidate rankedCandidate) {
        CompareChain d = CompareChain.START.compareFalseFirst(this.exactMatch, rankedCandidate.exactMatch);
        Integer valueOf = Integer.valueOf(this.pathIndex);
        Integer valueOf2 = Integer.valueOf(rankedCandidate.pathIndex);
        BaseOrdering natural = NaturalOrder.INSTANCE;
        natural.getClass();
        CompareChain a = d.compareObjects(valueOf, valueOf2, ReverseOrder.INSTANCE);
        int i = this.matchLength;
        CompareChain b = a.compareInts(i, rankedCandidate.matchLength);
        int i2 = this.bitScore;
        CompareChain d2 = b.compareInts(i2, rankedCandidate.bitScore).compareObjects(this.secondary, rankedCandidate.secondary, ReverseOrder.INSTANCE).compareFalseFirst(this.isDefault, rankedCandidate.isDefault);
        boolean z = this.isHidden;
        boolean z2 = rankedCandidate.isHidden;
        BaseOrdering order = i != 0 ? ReverseOrder.INSTANCE : natural;
        CompareChain b2 = d2.compareObjects(z, z2, order).compareInts(this.tertiary, rankedCandidate.tertiary);
        if (i2 == 0) {
            b2 = b2.compareTrueFirst(this.hasFlag, rankedCandidate.hasFlag);
        }
        return b2.result();
    }

    /**
     * Natural ordering is compareWith, and the argument must be a RankedCandidate.
     */
    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        return compareWith((RankedCandidate) obj);
    }
}
