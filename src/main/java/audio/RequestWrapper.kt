/*
 * Carries a location request with its tag, four flags and maximum age across a binder.
 * writeToParcel and CREATOR must keep the same field order, or the reader takes values from the
 * wrong places.
 */
package audio

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.location.LocationRequest

data class RequestWrapper(
    val request: LocationRequest?,
    val tag: String?,
    val hideFromAppOps: Boolean,
    val forceCoarseLocation: Boolean,
    val exemptFromThrottle: Boolean,
    val bypassSettings: Boolean,
    val maxAgeMillis: Long
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelWriter.writeParcelable(dest, request)
        dest.writeString(tag)
        // The four flags travel as one boolean array, so the reader takes them back by index 0 to
        // 3 in this same order.
        dest.writeBooleanArray(booleanArrayOf(hideFromAppOps, forceCoarseLocation, exemptFromThrottle, bypassSettings))
        dest.writeLong(maxAgeMillis)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<RequestWrapper> {
            override fun createFromParcel(source: Parcel): RequestWrapper {
                // readTypedObject reads the presence int that ParcelWriter wrote and gives null
                // for 0.
                val request = source.readTypedObject(LocationRequest.CREATOR)
                val tag = source.readString()
                val flags = source.createBooleanArray()!!
                return RequestWrapper(request, tag, flags[0], flags[1], flags[2], flags[3], source.readLong())
            }
            override fun newArray(size: Int) = arrayOfNulls<RequestWrapper>(size)
        }
    }
}
