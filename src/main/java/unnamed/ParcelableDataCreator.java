/*
 * Rebuilds a BinaryPayload from a SafeParcel-encoded parcel. validateObjectHeader gives the end
 * position, and the loop reads tagged fields until that position: field 1 and field 3 are ints,
 * field 2 is a byte array, and any other field is skipped. Fields that are absent keep 0 or null,
 * and a repeated field keeps its last value.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelableDataCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        int firstInt = 0;
        byte[] createByteArray = null;
        int secondInt = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            final int header = SafeParcelReader.readHeader(parcel);
            final int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    }
                    else {
                        secondInt = SafeParcelReader.readInt(parcel, header);
                    }
                }
                else {
                    createByteArray = SafeParcelReader.createByteArray(parcel, header);
                }
            }
            else {
                firstInt = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Checks that the loop stopped exactly at the end position from the header.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Field 3 is passed second and the bytes third, so the constructor order differs from the
        // field ids.
        return new BinaryPayload(firstInt, secondInt, createByteArray);
    }

    @Override
    public final Object[] newArray(final int n) {
        // Returns an array with every slot null, sized n.
        return new BinaryPayload[n];
    }
}
