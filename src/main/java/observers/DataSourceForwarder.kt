package observers

/**
 * The observer handed to the map for [owner]; [kind] 1 passes each event on to [observer].
 */
class DataSourceForwarder(@JvmField val owner: Any?, @JvmField val observer: DataSourceObserver, @JvmField val kind: Int) :
    DataSourceObserver {

    override fun onSourceDataLoaded(sourceId: String) {
        if (kind == 1) {
            observer.onSourceDataLoaded(sourceId)
        }
    }
}
