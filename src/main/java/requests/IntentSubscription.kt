/*
 * One interval in milliseconds, written and read as a single long. In LocationCallsTest it follows
 * the PendingIntent, the reverse of IntentRegistration and IntentConfig.
 */
package requests

import android.os.Parcel
import android.os.Parcelable

data class IntentSubscription(val intervalMillis: Long) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(intervalMillis)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<IntentSubscription> {
            override fun createFromParcel(source: Parcel) = IntentSubscription(source.readLong())
            override fun newArray(size: Int) = arrayOfNulls<IntentSubscription>(size)
        }
    }
}
