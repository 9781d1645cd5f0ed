package mapview

import com.mapbox.common.Cancelable
import com.mapbox.maps.MapboxStyleManager
import observers.DataSourceObserver

/** What a map offers: its style, and observing its data sources. The map implements it. */
interface MapObservable {
    val styleManager: MapboxStyleManager

    fun observeDataSource(observer: DataSourceObserver): Cancelable
}
