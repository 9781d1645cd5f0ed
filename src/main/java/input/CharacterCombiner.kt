/*
 * The state is kept in combiningCharacter between calls, so code points must be fed in typing
 * order.
 */
package input

import android.view.KeyCharacterMap

/**
 * Keeps a dead key (an accent) and combines it with the next character.
 */
class CharacterCombiner {
    private var combiningCharacter = 0

    fun applyCombiningCharacter(codePoint: Int): Char {
        var character = codePoint.toChar()
        if (codePoint and KeyCharacterMap.COMBINING_ACCENT != 0) {
            val accent = codePoint and KeyCharacterMap.COMBINING_ACCENT_MASK
            character = accent.toChar()
            // A second accent merges into the stored one through getDeadChar rather than replacing
            // it.
            combiningCharacter = if (combiningCharacter != 0) KeyCharacterMap.getDeadChar(combiningCharacter, accent) else accent
        } else if (combiningCharacter != 0) {
            val combined = KeyCharacterMap.getDeadChar(combiningCharacter, codePoint)
            // getDeadChar gives 0 when nothing combines, and the plain character is then kept.
            // Either way, the stored accent is used up.
            if (combined > 0) {
                character = combined.toChar()
            }
            combiningCharacter = 0
        }
        return character
    }
}
