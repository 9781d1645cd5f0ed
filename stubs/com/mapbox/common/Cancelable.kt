// Stand-in for Mapbox's Cancelable, which no registry here serves: only the member called.
package com.mapbox.common

fun interface Cancelable {
    fun cancel()
}
