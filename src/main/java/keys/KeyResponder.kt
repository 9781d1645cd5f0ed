/*
 * Sends a key event on, with a callback that is told whether the event was handled.
 */
package keys

import android.view.KeyEvent
import common.KeyHandledCallback

interface KeyResponder {
    fun sendKeyEvent(event: KeyEvent, callback: KeyHandledCallback)
}
