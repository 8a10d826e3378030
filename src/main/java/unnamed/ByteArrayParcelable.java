/*
 * Parcelable wrapper for a single byte array, written in the SafeParcel format and rebuilt by
 * ByteArrayParcelableCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ByteArrayParcelable extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ByteArrayParcelable> CREATOR = new ByteArrayParcelableCreator();

    public final byte[] bytes;

    public ByteArrayParcelable(byte[] bArr) {
        this.bytes = bArr;
    }

    @Override // com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // The header must be begun before any field is written and finished afterwards so the
        // object's total length gets recorded. The array is written as field id 2, and false means
        // a null array is left out rather than written as null.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeByteArray(parcel, 2, this.bytes, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
