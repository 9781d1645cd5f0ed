// Stand-in for the location service, which on a device runs in another process behind a Binder.
// It reads each call back in the order the proxy wrote it, keeps what it read, and answers on the
// status binder: 0 where the call carries a PendingIntent or callback binder to deliver to, else 13.
package location

import android.app.PendingIntent
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import audio.LocationServiceProxy
import audio.UpdateReceiver
import audio.UpdateRegistration
import com.google.android.gms.location.LocationRequest
import requests.IntentConfig
import requests.IntentRegistration
import requests.IntentSubscription

class LocationService : Binder() {

    /** Each call's transaction code and the values read from it, the status binder last. */
    val calls = ArrayList<Pair<Int, List<Any?>>>()

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code !in CODES) {
            return super.onTransact(code, data, reply, flags)
        }
        data.enforceInterface(LocationServiceProxy.DESCRIPTOR)
        val values: List<Any?> = when (code) {
            70 -> listOf(data.readTypedObject(IntentConfig.CREATOR), data.readTypedObject(PendingIntent.CREATOR), data.readStrongBinder())
            72 -> listOf(data.readTypedObject(IntentRegistration.CREATOR), data.readTypedObject(PendingIntent.CREATOR), data.readStrongBinder())
            79 -> listOf(data.readTypedObject(PendingIntent.CREATOR), data.readTypedObject(IntentSubscription.CREATOR), data.readStrongBinder())
            LocationServiceProxy.REQUEST_UPDATES ->
                listOf(data.readTypedObject(UpdateReceiver.CREATOR), data.readTypedObject(LocationRequest.CREATOR), data.readStrongBinder())
            else -> data.readTypedObject(UpdateRegistration.CREATOR).let { listOf(it, it?.statusBinder) }
        }
        calls.add(code to values)
        val delivers = values.any {
            it is PendingIntent || it is UpdateReceiver && (it.pendingIntent != null || it.callbackBinder != null) ||
                it is UpdateRegistration && (it.pendingIntent != null || it.callbackBinder != null)
        }
        val status = Parcel.obtain()
        status.writeInt(if (delivers) 0 else 13)
        (values.last() as IBinder?)?.transact(FIRST_CALL_TRANSACTION, status, null, FLAG_ONEWAY)
        status.recycle()
        return true
    }

    companion object {
        private val CODES = setOf(70, 72, 79, LocationServiceProxy.REQUEST_UPDATES, LocationServiceProxy.REGISTER_UPDATES)
    }
}
