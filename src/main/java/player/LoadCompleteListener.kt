/*
 * Adds each successfully loaded sample id to the holder's set and logs it through the manager's
 * primary, cast to PlayerLogger.
 */
package player

import android.media.SoundPool
import audio.ComponentAdapter
import playback.PlayerLogger

class LoadCompleteListener(private val manager: ComponentAdapter, private val holder: SoundPoolHolder) :
    SoundPool.OnLoadCompleteListener {

    override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
        // A status of 0 means SoundPool loaded the sample; any other status is ignored.
        if (status == 0) {
            holder.loadedSampleIds.add(sampleId)
            (manager.primary as PlayerLogger).log("Loaded sample $sampleId")
        }
    }
}
