/*
 * Abstracts a player: data source, preparing, playback controls, volume, looping, speed and
 * position queries. getDuration and getCurrentPosition2 may return null.
 */
package player

import playback.AudioContextConfig
import source.AudioSource

interface PlayerBackend {
    fun setDataSource(source: AudioSource)
    fun prepare()
    fun start()
    fun pause2()
    fun stop()
    fun reset()
    fun release()
    fun seekTo2(msec: Int)
    fun setVolume2(leftVolume: Float, rightVolume: Float)
    fun setLooping2(looping: Boolean)
    fun setPlaybackSpeed(speed: Float)
    fun getDuration(): Int?
    fun isDurationZero(): Boolean
    fun getCurrentPosition2(): Int?
    fun configurePlayer(audioContext: AudioContextConfig)
}
