/*
 * Lets a v89 holding one float travel in a Parcel: writeToParcel writes the float from d(), and
 * CREATOR builds a new instance from one readFloat, so both sides handle exactly one float.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class ParcelableFloat(value: Float) : v89(value), Parcelable {
    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(d())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableFloat> = object : Parcelable.Creator<ParcelableFloat> {
            override fun createFromParcel(parcel: Parcel): ParcelableFloat {
                return ParcelableFloat(parcel.readFloat())
            }

            // Returns an array of the given size filled with nulls, as Parcelable.Creator
            // requires.
            override fun newArray(size: Int): Array<ParcelableFloat?> {
                return arrayOfNulls(size)
            }
        }
    }
}
