/*
 * Each call writes its arguments into a parcel that opens with the DESCRIPTOR token and sends it
 * one-way under its own code. Because no reply parcel is read, answers arrive on the binders
 * passed in the call.
 */
package audio

import android.os.IBinder
import com.google.android.gms.location.LocationRequest
import ipc.BaseProxy
import services.StatusCallback

/**
 * The location service's calls, each one one-way transaction on its binder.
 */
class LocationServiceProxy(remote: IBinder) : BaseProxy(remote, DESCRIPTOR) {

    fun requestUpdates(receiver: UpdateReceiver, request: LocationRequest?, listener: StatusCallback) {
        val parcel = obtainParcel()
        ParcelWriter.writeParcelable(parcel, receiver)
        ParcelWriter.writeParcelable(parcel, request)
        // The status binder goes last, after the receiver and the request, which each carry a
        // presence int.
        parcel.writeStrongBinder(listener)
        transactOneway(parcel, REQUEST_UPDATES)
    }

    fun registerUpdates(registration: UpdateRegistration) {
        val parcel = obtainParcel()
        ParcelWriter.writeParcelable(parcel, registration)
        transactOneway(parcel, REGISTER_UPDATES)
    }

    companion object {
        const val DESCRIPTOR = "audio.LocationService"
        const val REGISTER_UPDATES = 81
        const val REQUEST_UPDATES = 82
    }
}
