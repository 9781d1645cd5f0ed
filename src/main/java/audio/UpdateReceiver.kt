/*
 * Written and read in one order: type, the listener binder, the callback binder, the PendingIntent
 * behind a presence int, then the tag.
 */
package audio

import android.app.PendingIntent
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

/** Where the service delivers updates: a listener or callback binder, or a PendingIntent. */
data class UpdateReceiver(
    val type: Int,
    val listenerBinder: IBinder?,
    val callbackBinder: IBinder?,
    val pendingIntent: PendingIntent?,
    val tag: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        // writeStrongBinder accepts null and readStrongBinder gives null back, so either binder
        // may be absent.
        dest.writeStrongBinder(listenerBinder)
        dest.writeStrongBinder(callbackBinder)
        ParcelWriter.writeParcelable(dest, pendingIntent)
        dest.writeString(tag)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<UpdateReceiver> {
            // In LocationCallsTest, a receiver holding only a PendingIntent has type 3 and both
            // binders null.
            override fun createFromParcel(source: Parcel) = UpdateReceiver(
                source.readInt(), source.readStrongBinder(), source.readStrongBinder(),
                source.readTypedObject(PendingIntent.CREATOR), source.readString()
            )
            override fun newArray(size: Int) = arrayOfNulls<UpdateReceiver>(size)
        }
    }
}
