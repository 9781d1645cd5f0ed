package ipc

import android.os.IBinder
import android.os.Parcel

/**
 * Proxy over a service's binder: each call is one parcel, opened with the interface token.
 */
open class BaseProxy(private val remote: IBinder, private val descriptor: String) {

    fun obtainParcel(): Parcel {
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(descriptor)
        return parcel
    }

    fun transactOneway(parcel: Parcel, code: Int) {
        try {
            remote.transact(code, parcel, null, IBinder.FLAG_ONEWAY)
        } finally {
            parcel.recycle()
        }
    }
}
