/*
 * Writes a nullable Parcelable as a presence int: 0 for null, or 1 followed by its contents.
 */
package audio

import android.os.Parcel
import android.os.Parcelable

object ParcelWriter {
    @JvmStatic
    fun writeParcelable(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
