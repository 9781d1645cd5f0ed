/*
 * Robolectric tests drive a ComponentAdapter and check the Android objects behind it. The first
 * test registers fake media info for two paths, then takes one MediaPlayer through set source,
 * prepare, start, seek, pause, stop and release. The second test checks that sound pools are keyed
 * by the built AudioAttributes. Prepare and seek are followed by idling the main looper, so the
 * shadow's queued callbacks run before the flags they set are asserted.
 */
package player

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Looper
import audio.ComponentAdapter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.util.DataSource
import playback.AudioContextConfig
import playback.PlayerLogger
import source.AudioSource

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayerTest.ShadowPlaybackParams::class])
class PlayerTest {

    /** Keeps the playback params that Robolectric drops, and starts playback at a speed above 0 as a device does. */
    @Implements(MediaPlayer::class)
    class ShadowPlaybackParams : ShadowMediaPlayer() {
        /**
         * Begins as a default PlaybackParams, so a get before any set still returns an object
         * rather than null.
         */
        private var params = PlaybackParams()

        @Implementation
        fun getPlaybackParams() = params

        @Implementation
        fun setPlaybackParams(params: PlaybackParams) {
            this.params = params
            if (params.speed > 0) start()
        }
    }

    private val music = AudioContextConfig(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_MUSIC, true)

    @Test
    fun playsThroughTheMediaPlayer() {
        // A duration of -1 marks this path as having no known length, and the adapter is expected
        // to report it as a null duration that counts as zero.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/live"), ShadowMediaPlayer.MediaInfo(-1, 0))
        // 5000 ms long with a preparation delay of 0, and the later duration assertion reads this
        // 5000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), ShadowMediaPlayer.MediaInfo(5000, 0))
        val managed = ManagedPlayer(AudioPlugin(RuntimeEnvironment.getApplication()), music, 1.5f)
        val adapter = ComponentAdapter(managed)
        val player = adapter.secondary as MediaPlayer
        adapter.setDataSource(AudioSource("/sdcard/live"))
        assertNull(adapter.getDuration())
        assertTrue(adapter.isDurationZero())
        adapter.setDataSource(AudioSource("/sdcard/a.mp3"))
        adapter.prepare()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(managed.prepared)
        adapter.start()
        assertTrue(player.isPlaying)
        // The speed must match the 1.5f given to ManagedPlayer, so the adapter has to pass it
        // through to the player.
        assertEquals(1.5f, player.playbackParams.speed, 0f)
        adapter.seekTo2(2000)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(managed.seekCompleted)
        // 2000 lies inside the 5000 ms duration, so the shadow reports the seek target as the
        // position.
        assertEquals(2000, adapter.getCurrentPosition2())
        assertEquals(5000, adapter.getDuration())
        assertFalse(adapter.isDurationZero())
        adapter.configurePlayer(music)
        assertNotNull(ShadowPowerManager.getLatestWakeLock())
        adapter.pause2()
        assertFalse(player.isPlaying)
        adapter.stop()
        adapter.release()
        assertEquals(ShadowMediaPlayer.State.END, Shadow.extract<ShadowMediaPlayer>(player).state)
    }

    @Test
    fun keepsOneSoundPoolPerAudioAttributes() {
        val adapter = ComponentAdapter(PlayerLogger())
        adapter.createSoundPool(music)
        // Only the third argument differs, and the test expects both configs to build equal
        // attributes and so share one pool and one log line.
        adapter.createSoundPool(AudioContextConfig(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_MUSIC, false))
        val pools = adapter.secondary as Map<*, *>
        assertEquals(1, pools.size)
        assertEquals(1, ShadowLog.getLogsForTag("PlayerLogger").count { it.msg.startsWith("Create SoundPool with ") })
        adapter.createSoundPool(AudioContextConfig(AudioAttributes.USAGE_ALARM, AudioAttributes.CONTENT_TYPE_SONIFICATION, false))
        assertEquals(2, pools.size)
        val holder = pools[music.buildAttributes()] as SoundPoolHolder
        val sampleId = holder.pool.load("/sdcard/a.ogg", 1)
        // Loading completes only when notified, and this callback is what adds the sample id to
        // loadedSampleIds.
        shadowOf(holder.pool).notifyPathLoaded("/sdcard/a.ogg", true)
        assertEquals(setOf(sampleId), holder.loadedSampleIds)
    }
}
