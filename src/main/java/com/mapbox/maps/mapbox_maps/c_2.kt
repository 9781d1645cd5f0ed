package com.mapbox.maps.mapbox_maps

import observers.DataSourceObserver

/**
 * The observer handed to the map for [owner]; [kind] 1 passes each event on to [observer].
 */
class c_2(@JvmField val owner: Any?, @JvmField val observer: DataSourceObserver, @JvmField val kind: Int) :
    DataSourceObserver {

    override fun onSourceDataLoaded(sourceId: String) {
        if (kind == 1) {
            observer.onSourceDataLoaded(sourceId)
        }
    }
}
