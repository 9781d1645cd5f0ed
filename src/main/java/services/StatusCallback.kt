package services

import android.os.Binder
import android.os.Parcel
import audio.TaskCallback
import tasks.ResultSource

/**
 * The binder the service answers on: its transaction carries a status code.
 */
class StatusCallback(private val callback: TaskCallback) : Binder() {

    constructor(source: ResultSource) : this(TaskCallback(source))

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags)
        }
        callback.onStatus(data.readInt())
        return true
    }
}
