/*
 * Holds a URL and sets it as a MediaPlayer's data source.
 */
package source

import android.media.MediaPlayer

class AudioSource(val url: String) {

    fun applyTo(player: MediaPlayer) {
        player.setDataSource(url)
    }
}
