/*
 * Pairs a SoundPool with the set that LoadCompleteListener fills with loaded sample ids.
 */
package player

import android.media.SoundPool

class SoundPoolHolder(val pool: SoundPool) {
    val loadedSampleIds = HashSet<Int>()
}
