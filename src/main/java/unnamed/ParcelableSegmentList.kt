/*
 * Parcels a list of segments. The parcel constructor reads the base fields, then a parcelable
 * array, keeps entries that are both ParcelableSegment and Segment, and stores them as a list.
 * writeToParcel writes in that same order. The Builder collects rebuilt copies of non-null
 * segments.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class ParcelableSegmentList : ParcelableBase<ParcelableSegmentList, ParcelableSegmentList.Builder> {
    val segments: List<Segment>

    constructor(parcel: Parcel) : super(parcel) {
        // A null array yields EmptyList, so segments is then empty rather than null.
        val parcelableArray = parcel.readParcelableArray(ParcelableSegment::class.java.classLoader)
        val arrayList2 = if (parcelableArray != null) {
            val filtered = ArrayList<Any?>()
            for (obj in parcelableArray) {
                if (obj is ParcelableSegment) {
                    filtered.add(obj)
                }
            }
            filtered
        } else {
            EmptyList
        }

        // The second pass keeps only Segment instances, so an array item that is a
        // ParcelableSegment but not a Segment is dropped.
        val arrayList3 = ArrayList<Any?>()
        for (obj2 in arrayList2) {
            if (obj2 is Segment) {
                arrayList3.add(obj2)
            }
        }

        segments = ListConcat.toList(arrayList3)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // Base fields go first and the array second, matching the constructor's read order;
        // swapping them would misalign reading.
        super.writeToParcel(parcel, i)
        parcel.writeParcelableArray(segments.toTypedArray(), i)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableSegmentList> =
            object : Parcelable.Creator<ParcelableSegmentList> {
                override fun createFromParcel(parcel: Parcel): ParcelableSegmentList {
                    return ParcelableSegmentList(parcel)
                }

                override fun newArray(i: Int): Array<ParcelableSegmentList?> {
                    return arrayOfNulls(i)
                }
            }
    }

    class Builder() : ParcelableBase.Builder<ParcelableSegmentList, Builder>() {

        val segments: ArrayList<Segment> = ArrayList()

        /**
         * Null entries are skipped, and each kept segment is rebuilt through a fresh
         * Segment.Builder set from it, so the list holds new Segment objects.
         */
        fun addSegments(list: List<Segment?>) {
            for (segment in list) {
                if (segment != null) {
                    val builder = Segment.Builder()
                    builder.setFrom(segment)
                    segments.add(Segment(builder))
                }
            }
        }
    }
}
