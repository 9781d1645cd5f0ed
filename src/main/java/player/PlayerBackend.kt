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
    fun seekTo2(i: Int)
    fun setVolume2(f: Float, f2: Float)
    fun setLooping2(z: Boolean)
    fun setPlaybackSpeed(f: Float)
    fun getDuration(): Int?
    fun isDurationZero(): Boolean
    fun getCurrentPosition2(): Int?
    fun configurePlayer(audioContext: AudioContextConfig)
}
