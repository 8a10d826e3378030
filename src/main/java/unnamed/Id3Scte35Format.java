/*
 * Metadata entry type whose class initializer builds two formats, one with sample MIME type
 * application/id3 and one with application/x-scte35. equals returns true for the same object and
 * false for null or for another class.
 */
package unnamed;

public final class Id3Scte35Format implements MetadataEntry {

    public int hash;

    static {
        FormatBuilder formatBuilder = new FormatBuilder();
        formatBuilder.setSampleMimeType("application/id3");
        formatBuilder.build();
        FormatBuilder formatBuilder2 = new FormatBuilder();
        formatBuilder2.setSampleMimeType("application/x-scte35");
        formatBuilder2.build();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Id3Scte35Format.class != obj.getClass()) {
            return false;
        }
        Id3Scte35Format id3Scte35Format = (Id3Scte35Format) obj;
        if (0L == 0L && 0L == 0L) {
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = this.hash;
        // Only a nonzero stored hash is returned. A zero hash falls through to throw null, which
        // raises NullPointerException.
        if (i != 0) {
            return i;
        }
        throw null;
    }

    @Override
    public final String toString() {
        long j = 0;
        int length2 = String.valueOf(j).length();
        int length3 = String.valueOf(j).length();
        throw null;
    }
}
