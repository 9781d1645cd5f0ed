/*
 * Holds an Android Context; ManagedPlayer keeps one as its plugin.
 */
package player

import android.content.Context

class AudioPlugin(val context: Context)
