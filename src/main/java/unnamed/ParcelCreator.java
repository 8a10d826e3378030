/*
 * Rebuilds a ParcelRecord from a safe-parcel encoded Parcel. It reads field headers up to the
 * object's end position and stores each known field id in a local.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str1 = null;
        String str2 = null;
        ParcelRecordDetail detail = null;
        // Fields missing from the parcel keep these defaults; a parcel carrying only field 5 gives
        // two null strings, a null detail and the flag that was read.
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 2:
                    str1 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 3:
                    str2 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 4:
                    detail = SafeParcelReader.createParcelable(parcel, readHeader, ParcelRecordDetail.CREATOR);
                    break;
                case 5:
                    flag = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                default:
                    // Unknown ids are skipped, not rejected, and a repeated known id overwrites
                    // the earlier value.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end position taken from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelRecord(str1, str2, detail, flag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelRecord[i];
    }
}
