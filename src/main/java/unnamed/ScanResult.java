/*
 * Passes a document's uri and name between Android components as a Parcelable.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** A scanned or saved document: its file (a saved plan's "Doc n" folder) and name. */
public final class ScanResult implements Parcelable {
    public final String uri;
    public final String name;

    public ScanResult(String uri, String name) {
        this.uri = uri;
        this.name = name;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel, uri first and then name, or the two fields
        // come back swapped.
        dest.writeString(uri);
        dest.writeString(name);
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString is the uri.
            return new ScanResult(in.readString(), in.readString());
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}
