/*
 * Holds usage, content type and a keep-awake flag; buildAttributes uses only the first two.
 */
package playback

import android.media.AudioAttributes

class AudioContextConfig(val usage: Int, val contentType: Int, val keepAwake: Boolean) {

    fun buildAttributes(): AudioAttributes {
        return AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build()
    }
}
