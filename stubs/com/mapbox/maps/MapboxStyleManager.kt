// Stand-in for Mapbox's style manager, which no registry here serves: the style's image ids, with
// only the members called.
package com.mapbox.maps

class MapboxStyleManager(private val imageIds: MutableSet<String>) {

    fun hasStyleImage(imageId: String): Boolean {
        return imageId in imageIds
    }

    fun removeStyleImage(imageId: String) {
        imageIds.remove(imageId)
    }
}
