/*
 * Writes messages to the debug log under the PlayerLogger tag.
 */
package playback

import android.util.Log

class PlayerLogger {

    fun log(message: String) {
        Log.d("PlayerLogger", message)
    }
}
