/*
 * Runs something against a map and an observer, returning a Cancelable.
 */
package bridge

import com.mapbox.common.Cancelable
import mapview.MapObservable
import observers.MapObserver

interface DataSourceTask {
    fun run(map: MapObservable, observer: MapObserver): Cancelable
}
