/*
 * Adapts each of five MediaPlayer callbacks to the matching ManagedPlayer method and drops the
 * MediaPlayer argument. One ManagedPlayer can therefore hear every event its player raises through
 * these listeners.
 */
package player

import android.media.MediaPlayer

class PreparedListener(private val player: ManagedPlayer) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) = player.onPrepared()
}

class CompletionListener(private val player: ManagedPlayer) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) = player.onCompletion()
}

class SeekCompleteListener(private val player: ManagedPlayer) : MediaPlayer.OnSeekCompleteListener {
    override fun onSeekComplete(mp: MediaPlayer) = player.onSeekComplete()
}

class ErrorListener(private val player: ManagedPlayer) : MediaPlayer.OnErrorListener {
    /**
     * Returns ManagedPlayer's answer; true tells MediaPlayer the error was handled, so
     * OnCompletionListener is not called afterwards.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int) = player.onError(what, extra)
}

class BufferingListener(private val player: ManagedPlayer) : MediaPlayer.OnBufferingUpdateListener {
    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) = player.onBufferingUpdate(percent)
}
