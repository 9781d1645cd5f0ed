/*
 * Reads and replaces the ListenerHandle an owner holds, which may be null.
 */
package audio

import services.ListenerHandle

interface HandleOwner {
    fun getSource(): ListenerHandle?
    fun setSource(handle: ListenerHandle?)
}
