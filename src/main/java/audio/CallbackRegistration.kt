package audio

import android.os.Binder

/** The caller's callback, kept by the location service. */
class CallbackRegistration : Binder()
