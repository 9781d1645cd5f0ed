package editing

import android.text.Editable

/** The editable factory shared by every EditText that ComponentAdapter prepares. */
class WatcherEditableFactory : Editable.Factory() {

    companion object {
        @JvmField var instance: WatcherEditableFactory? = null
        @JvmField val lock = Any()
        @JvmField var watcherClass: Class<*>? = null
    }
}
