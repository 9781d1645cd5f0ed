/*
 * The parcelable form of one registerUpdates call. CREATOR reads the seven fields in exactly the
 * order writeToParcel puts them, so adding or moving a field means changing both.
 */
package audio

import android.app.PendingIntent
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

/** One registerUpdates call: the request, where updates go, the status binder and a tag. */
data class UpdateRegistration(
    val operation: Int,
    val requestWrapper: RequestWrapper?,
    val listenerBinder: IBinder?,
    val callbackBinder: IBinder?,
    val pendingIntent: PendingIntent?,
    val statusBinder: IBinder?,
    val tag: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(operation)
        // Nullable parcelables carry a presence int, which readTypedObject matches on reading.
        ParcelWriter.writeParcelable(dest, requestWrapper)
        dest.writeStrongBinder(listenerBinder)
        dest.writeStrongBinder(callbackBinder)
        ParcelWriter.writeParcelable(dest, pendingIntent)
        // The status binder is a raw binder rather than a parcelable, so it goes without a
        // presence int.
        dest.writeStrongBinder(statusBinder)
        // The tag is last; for updates sent to an intent, the tests expect PendingIntent@ followed
        // by the intent's hash code.
        dest.writeString(tag)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<UpdateRegistration> {
            override fun createFromParcel(source: Parcel) = UpdateRegistration(
                source.readInt(), source.readTypedObject(RequestWrapper.CREATOR), source.readStrongBinder(),
                source.readStrongBinder(), source.readTypedObject(PendingIntent.CREATOR), source.readStrongBinder(),
                source.readString()
            )
            override fun newArray(size: Int) = arrayOfNulls<UpdateRegistration>(size)
        }
    }
}
