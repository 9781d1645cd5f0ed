/*
 * Builds a new ListenerHandle around any delegate, null included.
 */
package wrappers

import services.ListenerHandle

object WrapperFactory {
    @JvmStatic
    fun wrap(delegate: Any?): ListenerHandle {
        return ListenerHandle(delegate)
    }
}
