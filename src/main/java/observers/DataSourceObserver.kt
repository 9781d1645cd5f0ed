/*
 * Takes a loaded source's id; it extends MapObserver, and as a fun interface it accepts a lambda.
 */
package observers

fun interface DataSourceObserver : MapObserver {
    fun onSourceDataLoaded(sourceId: String)
}
