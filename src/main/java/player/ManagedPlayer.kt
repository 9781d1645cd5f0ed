package player

import playback.AudioContextConfig

/**
 * The player's owner: its plugin, audio attributes and rate, and what each MediaPlayer callback told it.
 */
class ManagedPlayer(val plugin: AudioPlugin, var audioContext: AudioContextConfig, var rate: Float) {
    var prepared = false
    var completed = false
    var seekCompleted = false
    var bufferedPercent = 0
    var lastError: String? = null

    fun onPrepared() {
        prepared = true
    }

    fun onCompletion() {
        completed = true
    }

    fun onSeekComplete() {
        seekCompleted = true
    }

    fun onBufferingUpdate(percent: Int) {
        bufferedPercent = percent
    }

    /** The error is recorded and counts as handled, so no completion follows it. */
    fun onError(what: Int, extra: Int): Boolean {
        lastError = "MediaPlayer error $what, $extra"
        return true
    }
}
